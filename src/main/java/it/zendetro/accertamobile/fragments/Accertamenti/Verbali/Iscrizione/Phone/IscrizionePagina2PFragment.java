package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina2PFragment extends BaseVerbaleIscrizione {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina2;
    }

    @Override
    protected int getNumeroPagina() {
        return 2;
    }

    /**
     * Phone page 2 runs only step 1, following the page N to step N minus one pattern.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                1,
        };
    }
}
