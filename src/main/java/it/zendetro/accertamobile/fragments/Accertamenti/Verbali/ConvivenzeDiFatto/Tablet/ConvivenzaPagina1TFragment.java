package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.BaseConvivenzeDiFatto;

public class ConvivenzaPagina1TFragment extends BaseConvivenzeDiFatto {

    /**
     * Tablet page 1 handles steps 0 to 3; the base class dispatches each step code.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                0,
                1,
                2,
                3,
        };
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_convivenza_pagina1t;
    }

    @Override
    protected int getNumeroPagina() {
        return 1;
    }
}
