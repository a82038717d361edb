package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina4PFragment extends BaseVerbaleIscrizione {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina4;
    }

    @Override
    protected int getNumeroPagina() {
        return 4;
    }

    /**
     * Phone page 4 runs only step 3, one below its page number like its sibling pages.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                3,
        };
    }
}
