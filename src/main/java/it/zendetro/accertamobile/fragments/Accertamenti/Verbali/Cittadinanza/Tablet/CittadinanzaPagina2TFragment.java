package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.BaseVerbaleCittadinanza;

public class CittadinanzaPagina2TFragment extends BaseVerbaleCittadinanza
{
    @Override
    protected int[] getSteps()
    {
        return new int[]{
                4,
                5
        };
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_cittadinanza_2t;
    }

    @Override
    protected int getNumeroPagina()
    {
        return 2;
    }
}
