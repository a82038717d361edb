/*
 * Phone page 2 of the change-of-address report. Step -1 binds the old-address field, and
 * loadVerbale shows the stored old address in it.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina2PFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.cambio_pagina_old_indirizzo_p;
    }

    @Override
    protected int getNumeroPagina() {
        return 2;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{-1};
    }
}
