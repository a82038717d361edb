/*
 * Supplies BaseVerbaleCambio with the fourth tablet page: a reused layout, page number 4 and the
 * single step id 7.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina4TFragment extends BaseVerbaleCambio {

    @Override
    protected int getLayoutRes() {
        // Layout resource named for the registration pages.
        return R.layout.fragment_iscrizione_pagina_tre;
    }

    @Override
    protected int getNumeroPagina() {
        return 4;
    }

    @Override
    protected int [] getSteps()
    {
        return new int [] {7};
    }

}
