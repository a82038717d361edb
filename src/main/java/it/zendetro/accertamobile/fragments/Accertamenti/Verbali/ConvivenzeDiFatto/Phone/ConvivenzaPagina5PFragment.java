package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.BaseConvivenzeDiFatto;

public class ConvivenzaPagina5PFragment extends BaseConvivenzeDiFatto
{
    @Override
    protected int[] getSteps()
    {
        return new int[]{4
                , 15
        };
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_convivenza_pagina5p;
    }

    @Override
    protected int getNumeroPagina()
    {
        return 5;
    }
}
