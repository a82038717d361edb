/*
 * Phone page 12 of the change-of-address report. It uses the fragment_iscrizione_pagina10 layout
 * with step 9; loadVerbale fills question 9, and its filled state is the model's 12P flag.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina12PFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina10;
    }

    @Override
    protected int getNumeroPagina() {
        return 12;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{9};
    }
}
