package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Irreperibilita.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Irreperibilita.BaseVerbaleIrreperibilita;

public class IrreperibilitaPagina1TFragment extends BaseVerbaleIrreperibilita {

    /**
     * Same steps as phone page 1, so tablet and phone page 1 initialise and default the same
     * fields.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                0, // DataOra
                1, // Domanda10
                15, // Note Integrative
        };
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_irreperibilita_uno_t;
    }

    @Override
    protected int getNumeroPagina() {
        return 1;
    }
}
