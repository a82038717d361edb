package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina7PFragment extends BaseVerbaleIscrizione {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina7;
    }

    @Override
    protected int getNumeroPagina() {
        return 7;
    }

    /**
     * Phone page 7 runs only step 6, one below its page number like its sibling pages.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                6,
        };
    }
}
