package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina1PFragment extends BaseVerbaleIscrizione {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina1;
    }

    @Override
    protected int getNumeroPagina() {
        return 1;
    }

    /**
     * Phone page 1 runs only step 0; Iscrizione phone pages map page N to step N minus one.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                0,
        };
    }
}
