/*
 * Supplies BaseCancellazione with phone page 1: the fragment_cancellazione layout, page number 1
 * and a one-element step array {0}, newly allocated on each getSteps call.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.BaseCancellazione;

public class CancellazionePagina1PFragment extends BaseCancellazione {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cancellazione;
    }

    @Override
    protected int getNumeroPagina() {
        return 1;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{0};
    }
}
