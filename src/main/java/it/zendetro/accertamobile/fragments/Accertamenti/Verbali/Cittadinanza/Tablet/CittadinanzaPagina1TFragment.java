package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.BaseVerbaleCittadinanza;

public class CittadinanzaPagina1TFragment extends BaseVerbaleCittadinanza
{
    @Override
    protected int[] getSteps()
    {
        return new int[]{
                0,
                1,
                2,
                3
        };
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_cittadinanza_1t;
    }

    @Override
    protected int getNumeroPagina()
    {
        return 1;
    }
}
