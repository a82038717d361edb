/*
 * Configures tablet page 1 of BaseCancellazioneDaCambio: layout
 * fragment_cancellazion_cambio_tablet and the same steps {0, 10, 15} as phone page 1, with
 * isValorizzataPagina1T deciding whether loadDefault runs.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.CancellazioneDaCambio.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.CancellazioneDaCambio.BaseCancellazioneDaCambio;

public class CancellazioneDaCambioFragmentPagina1T extends BaseCancellazioneDaCambio {

    @Override
    protected int[] getSteps() {
        return new int[]{0, 10,15};
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cancellazion_cambio_tablet;
    }

    @Override
    protected int getNumeroPagina() {
        return 1;
    }
}
