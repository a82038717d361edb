/*
 * Phone page 8 of the change-of-address report. It reuses the fragment_iscrizione_pagina6 layout,
 * binds step 5 through the superclass, and loadVerbale fills question 5.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina8PFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina6;
    }

    @Override
    protected int getNumeroPagina() {
        return 8;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{5};
    }
}
