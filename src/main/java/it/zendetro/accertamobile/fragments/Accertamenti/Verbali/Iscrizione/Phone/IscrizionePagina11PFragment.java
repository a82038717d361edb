package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina11PFragment extends BaseVerbaleIscrizione {
    /**
     * Phone page 11 runs step 10 plus step 15, which no other Iscrizione phone page lists.
     */
    @Override
    protected int[] getSteps() {
        return new int[]{
                10,
                15,
        };
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina11;
    }

    @Override
    protected int getNumeroPagina() {
        return 11;
    }
}
