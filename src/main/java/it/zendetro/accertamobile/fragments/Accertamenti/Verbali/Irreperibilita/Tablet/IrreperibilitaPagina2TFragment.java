package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Irreperibilita.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Irreperibilita.BaseVerbaleIrreperibilita;

public class IrreperibilitaPagina2TFragment extends BaseVerbaleIrreperibilita {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_irreperibilita_2t;
    }

    @Override
    protected int getNumeroPagina() {
        return 2;
    }

    /**
     * No tablet page-2 flag exists, so whether defaults reload here depends on the inherited page
     * check.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                2, // bottoni finali
        };
    }
}
