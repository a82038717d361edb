/*
 * Phone page 13 of the change-of-address report. It binds step 10 and the notes (step 15);
 * loadVerbale fills question 10, and its filled state is the model's 13P flag.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina13PFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina11;
    }

    @Override
    protected int getNumeroPagina() {
        return 13;
    }

    @Override
    protected int[] getSteps() {
        return new int[] {10,15};
    }
}
