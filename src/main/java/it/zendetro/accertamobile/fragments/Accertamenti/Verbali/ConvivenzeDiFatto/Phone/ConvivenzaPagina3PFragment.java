package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.BaseConvivenzeDiFatto;

public class ConvivenzaPagina3PFragment extends BaseConvivenzeDiFatto
{
    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_convivenza_pagina3p;
    }

    @Override
    protected int getNumeroPagina()
    {
        return 3;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{2};
    }
}
