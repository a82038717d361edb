/*
 * Phone page 6 of the change-of-address report. Step -2 binds the new-address field, and
 * loadVerbale shows the stored new address in it.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina6PFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.cambio_pagina_new_indirizzo;
    }

    @Override
    protected int getNumeroPagina() {
        return 6;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{-2};
    }
}
