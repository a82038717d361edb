/*
 * Last phone page of the change-of-address report. It uses the fragment_iscrizione_pagina12
 * layout, binds step 11 through the superclass, and loadVerbale fills the buttons.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina14PFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina12;
    }

    @Override
    protected int getNumeroPagina() {
        return 14;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{11};
    }
}
