/*
 * Phone page 9 of the change-of-address report. It reuses the fragment_iscrizione_pagina7 layout,
 * binds step 6 through the superclass, and loadVerbale fills question 6.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina9PFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina7;
    }

    @Override
    protected int getNumeroPagina() {
        return 9;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{6};
    }
}
