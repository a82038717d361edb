/*
 * Fourth tablet page, supplying steps 8 and 9, page number 4 and its layout to the inherited
 * report fragment. The step values follow on from page 3's single step 7.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina4TFragment extends BaseVerbaleIscrizione {


    @Override
    protected int[] getSteps() {
        int[] steps = new int[2];
        steps[0] = 8;
        steps[1] = 9;
        return steps;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina_quattro;
    }

    @Override
    protected int getNumeroPagina() {
        return 4;
    }
}
