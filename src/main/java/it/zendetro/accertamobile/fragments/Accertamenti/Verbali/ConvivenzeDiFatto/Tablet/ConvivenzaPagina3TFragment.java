package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.BaseConvivenzeDiFatto;

public class ConvivenzaPagina3TFragment extends BaseConvivenzeDiFatto {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_convivenza_pagina3t;
    }

    @Override
    protected int getNumeroPagina() {
        return 3;
    }

    /**
     * Tablet page 3 handles only step 5; steps 0 to 4 and 15 live on pages 1 and 2.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                5,
        };
    }
}
