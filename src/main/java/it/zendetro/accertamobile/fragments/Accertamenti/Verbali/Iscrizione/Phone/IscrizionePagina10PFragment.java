package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina10PFragment extends BaseVerbaleIscrizione {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina10;
    }

    @Override
    protected int getNumeroPagina() {
        return 10;
    }

    /**
     * Phone page 10 runs only step 9; these phone pages map page N to step N minus one.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                9,
        };
    }
}
