/*
 * Second tablet page of the inherited report form. It supplies steps 4 to 6, page number 2 and its
 * own layout, so the step numbering continues where page 1 stops at 3.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina2TFragment extends BaseVerbaleIscrizione {

    @Override
    protected int[] getSteps() {
        int[] steps = new int[3];
        steps[0] = 4;
        steps[1] = 5;
        steps[2] = 6;
        return steps;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina_due;
    }

    @Override
    protected int getNumeroPagina() {
        return 2;
    }
}
