/*
 * Supplies BaseCancellazione with phone page 5: the fragment_cancellazione_pagina4s layout, page
 * number 5 and a one-element step array {11}, built fresh on each call.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.BaseCancellazione;

public class CancellazionePagina5PFragment extends BaseCancellazione{

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cancellazione_pagina4s;
    }

    @Override
    protected int getNumeroPagina() {
        return 5;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{11};
    }
}
