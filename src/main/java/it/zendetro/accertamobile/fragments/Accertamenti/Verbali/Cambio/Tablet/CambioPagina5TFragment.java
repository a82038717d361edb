/*
 * Supplies BaseVerbaleCambio with the fifth tablet page: layout
 * fragment_iscrizione_pagina_quattro, page number 5 and step ids 8 and 9.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina5TFragment extends BaseVerbaleCambio {


    @Override
    protected int [] getSteps ()
    {
        return new int [] {8,9};
    }

    @Override
    protected int getLayoutRes() {
        // The layout named quattro serves page number 5.
        return R.layout.fragment_iscrizione_pagina_quattro;
    }

    @Override
    protected int getNumeroPagina() {
        return 5;
    }

}
