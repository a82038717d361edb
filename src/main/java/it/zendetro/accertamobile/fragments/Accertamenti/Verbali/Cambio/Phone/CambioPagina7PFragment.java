/*
 * Phone page 7 of the change-of-address report. It reuses the fragment_iscrizione_pagina5 layout,
 * binds step 4 through the superclass, and loadVerbale fills question 4.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina7PFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina5;
    }

    @Override
    protected int getNumeroPagina() {
        return 7;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{4};
    }
}
