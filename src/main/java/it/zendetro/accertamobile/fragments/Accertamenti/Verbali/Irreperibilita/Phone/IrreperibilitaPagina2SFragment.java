package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Irreperibilita.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Irreperibilita.BaseVerbaleIrreperibilita;

public class IrreperibilitaPagina2SFragment extends BaseVerbaleIrreperibilita {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_irreperibilita_due_p;
    }

    @Override
    protected int getNumeroPagina() {
        return 2;
    }

    /**
     * Step 2 has no default value, so loading defaults here only flags phone page 2 and saves the
     * model.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                2, // bottoni finali
        };
    }
}
