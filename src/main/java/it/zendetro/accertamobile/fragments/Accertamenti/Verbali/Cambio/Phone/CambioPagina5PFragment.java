/*
 * Phone page 5 of the change-of-address report. It reuses the fragment_iscrizione_pagina4 layout,
 * binds step 3 through the superclass, and loadVerbale fills question 3.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina5PFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina4;
    }

    @Override
    protected int getNumeroPagina() {
        return 5;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{3};
    }
}
