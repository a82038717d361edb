/*
 * Configures phone page 1 of BaseCancellazioneDaCambio: layout fragment_cancellazione_cambio and
 * steps {0, 10, 15}, passed to loadDefault when the page is unfilled, before date, time and
 * loadVerbaleDomanda10 load.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.CancellazioneDaCambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.CancellazioneDaCambio.BaseCancellazioneDaCambio;

public class CancellazioneDaCambioFragmentPagina1P extends BaseCancellazioneDaCambio {

    @Override
    protected int[] getSteps() {
        return new int[]{0, 10,15};
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cancellazione_cambio;
    }

    @Override
    protected int getNumeroPagina() {
        return 1;
    }
}
