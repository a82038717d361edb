package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina5PFragment extends BaseVerbaleIscrizione {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina5;
    }

    @Override
    protected int getNumeroPagina() {
        return 5;
    }

    /**
     * Phone page 5 runs only step 4, one below its page number like its sibling pages.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                4,
        };
    }
}
