/*
 * Configures tablet page 2 of BaseCancellazioneDaCambio: layout
 * fragment_cancellazion_cambio_tablet_2 and step {11}, used by loadDefault when the model is null
 * or isValorizzataPagina2T is false; loadVerbaleBottoni then fills it.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.CancellazioneDaCambio.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.CancellazioneDaCambio.BaseCancellazioneDaCambio;

public class CancellazioneDaCambioFragmentPagina2T extends BaseCancellazioneDaCambio {


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cancellazion_cambio_tablet_2;
    }

    @Override
    protected int getNumeroPagina() {
        return 2;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{11};
    }

}
