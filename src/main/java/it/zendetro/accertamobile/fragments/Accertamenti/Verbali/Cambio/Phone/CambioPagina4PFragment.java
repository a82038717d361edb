/*
 * Phone page 4 of the change-of-address report. It reuses the fragment_iscrizione_pagina3 layout,
 * binds step 2 through the superclass, and loadVerbale fills question 2.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina4PFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina3;
    }

    @Override
    protected int getNumeroPagina() {
        return 4;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{2};
    }
}
