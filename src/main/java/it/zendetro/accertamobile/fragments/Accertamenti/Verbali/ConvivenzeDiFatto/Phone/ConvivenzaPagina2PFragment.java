package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.BaseConvivenzeDiFatto;

public class ConvivenzaPagina2PFragment extends BaseConvivenzeDiFatto
{
    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_iscrizione_pagina2;
    }

    @Override
    protected int getNumeroPagina()
    {
        return 2;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{1};
    }
}
