/*
 * Third tablet page, with a single step, 7, plus page number 3 and its layout. Steps across the
 * first four tablet pages run in sequence, so page 4 picks up at 8.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina3TFragment extends BaseVerbaleIscrizione {


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina_tre;
    }


    @Override
    protected int getNumeroPagina() {
        return 3;
    }

    @Override
    protected int[] getSteps() {
        int[] steps = new int[1];
        steps[0] = 7;
        return steps;
    }
}
