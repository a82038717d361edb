package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina12Fragment extends BaseVerbaleIscrizione {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina12;
    }

    @Override
    protected int getNumeroPagina() {
        return 12;
    }

    /**
     * Page 12 runs only step 11, the last numbered step before 15 on these phone pages.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                11,
        };
    }
}
