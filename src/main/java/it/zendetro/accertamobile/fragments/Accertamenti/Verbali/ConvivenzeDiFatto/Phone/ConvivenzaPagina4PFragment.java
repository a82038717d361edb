package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.BaseConvivenzeDiFatto;

public class ConvivenzaPagina4PFragment extends BaseConvivenzeDiFatto
{
    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_convivenza_pagina4p;
    }

    @Override
    protected int getNumeroPagina()
    {
        return 4;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{3};
    }
}
