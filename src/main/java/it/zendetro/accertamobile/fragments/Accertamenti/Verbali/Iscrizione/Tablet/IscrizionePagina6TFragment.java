/*
 * Sixth tablet page, supplying the single step 11, page number 6 and its layout. It fills the gap
 * left by page 5, which uses steps 10 and 15.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina6TFragment extends BaseVerbaleIscrizione {


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina_sei;
    }

    @Override
    protected int getNumeroPagina() {
        return 6;
    }

    @Override
    protected int[] getSteps() {
        int[] steps = new int[1];
        steps[0] = 11;
        return steps;
    }
}
