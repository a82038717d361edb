package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.BaseVerbaleCittadinanza;

public class CittadinanzaPagina3TFragment extends BaseVerbaleCittadinanza
{
    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_cittadinanza_3t;
    }

    @Override
    protected int getNumeroPagina()
    {
        return 3;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{6};
    }
}
