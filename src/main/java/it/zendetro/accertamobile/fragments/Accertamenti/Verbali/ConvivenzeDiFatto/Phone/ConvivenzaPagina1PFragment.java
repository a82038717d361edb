package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.BaseConvivenzeDiFatto;

public class ConvivenzaPagina1PFragment extends BaseConvivenzeDiFatto
{
    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_iscrizione_pagina1;
    }

    @Override
    protected int getNumeroPagina()
    {
        return 1;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{0};
    }
}
