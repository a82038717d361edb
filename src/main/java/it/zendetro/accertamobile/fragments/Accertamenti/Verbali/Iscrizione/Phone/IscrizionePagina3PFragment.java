package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina3PFragment extends BaseVerbaleIscrizione {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina3;
    }

    @Override
    protected int getNumeroPagina() {
        return 3;
    }

    /**
     * Phone page 3 runs only step 2, one below its page number like its sibling pages.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                2,
        };
    }
}
