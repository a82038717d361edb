/*
 * Phone page 3 of the change-of-address report. It reuses the fragment_iscrizione_pagina2 layout,
 * binds step 1 through the superclass, and loadVerbale fills question 1.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina3PFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina2;
    }

    @Override
    protected int getNumeroPagina() {
        return 3;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{1};
    }
}
