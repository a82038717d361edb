/*
 * First tablet page of the inherited report form. It supplies four step numbers, 0 to 3, page
 * number 1 and the page-one layout through the base class's overridable methods. Page 2 continues
 * the numbering at step 4.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

public class IscrizionePagina1TFragment extends BaseVerbaleIscrizione {

    @Override
    protected int[] getSteps() {
        int[] steps = new int[4];
        steps[0] = 0;
        steps[1] = 1;
        steps[2] = 2;
        steps[3] = 3;
        return steps;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina_uno;
    }

    @Override
    protected int getNumeroPagina() {
        return 1;
    }
}
