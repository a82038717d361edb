/*
 * Fifth tablet page, supplying steps 10 and 15 with page number 5. The second value skips past 11,
 * which page 6 takes, so step numbers are not in numeric order across the pages.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina5TFragment extends BaseVerbaleIscrizione {

    @Override
    protected int[] getSteps() {
        int[] steps = new int[2];
        steps[0] = 10;
        steps[1] = 15;
        return steps;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina_cinque;
    }

    @Override
    protected int getNumeroPagina() {
        return 5;
    }
}
