package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Irreperibilita.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Irreperibilita.BaseVerbaleIrreperibilita;

public class IrreperibilitaPagina1SFragment extends BaseVerbaleIrreperibilita {

    /**
     * Only steps 0 and 1 get default values in loadDefault; step 15 is initialised but gets no
     * default.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                0, // DataOra
                1, // Domanda 10
                15, // Note integrative
        };
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_irreperibilita_1p;
    }

    @Override
    protected int getNumeroPagina() {
        return 1;
    }
}
