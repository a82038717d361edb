/*
 * Phone page 11 of the change-of-address report. It reuses the fragment_iscrizione_pagina9 layout,
 * binds step 8 through the inherited initStep, and loadVerbale fills question 8.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina11PFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina9;
    }

    @Override
    protected int getNumeroPagina() {
        return 11;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{8};
    }
}
