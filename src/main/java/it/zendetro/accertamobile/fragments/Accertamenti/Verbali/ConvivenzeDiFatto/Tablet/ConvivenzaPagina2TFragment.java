package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.BaseConvivenzeDiFatto;

public class ConvivenzaPagina2TFragment extends BaseConvivenzeDiFatto {

    /**
     * Tablet page 2 handles steps 4 and 15; step 5 is left to page 3.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                4,
                15,
        };
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_convivenza_pagina2t;
    }

    @Override
    protected int getNumeroPagina() {
        return 2;
    }
}
