/*
 * Phone page 10 of the change-of-address report. It reuses the fragment_iscrizione_pagina8 layout,
 * binds step 7 through the inherited initStep, and loadVerbale fills question 7.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina10PFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina8;
    }

    @Override
    protected int getNumeroPagina() {
        return 10;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{7};
    }
}
