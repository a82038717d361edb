/*
 * First phone page of the change-of-address report. It uses the fragment_iscrizione_pagina1 layout
 * with step 0, and loadVerbale fills the date and time.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina1PFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina1;
    }

    @Override
    protected int getNumeroPagina() {
        return 1;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{0};
    }
}
