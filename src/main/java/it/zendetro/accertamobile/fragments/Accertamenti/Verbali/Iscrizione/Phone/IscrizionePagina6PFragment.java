package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina6PFragment extends BaseVerbaleIscrizione {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina6;
    }

    @Override
    protected int getNumeroPagina() {
        return 6;
    }

    /**
     * Phone page 6 runs only step 5, one below its page number like its sibling pages.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                5,
        };
    }
}
