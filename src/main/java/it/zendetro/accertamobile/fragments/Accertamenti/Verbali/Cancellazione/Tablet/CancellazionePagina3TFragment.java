/*
 * Supplies BaseCancellazione with tablet page 3: the fragment_cancellazione_pagina_tre layout,
 * page number 3 and the single negative step -4, with each call allocating a new array.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.BaseCancellazione;

public class CancellazionePagina3TFragment extends BaseCancellazione {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cancellazione_pagina_tre;
    }

    @Override
    protected int getNumeroPagina() {
        return 3;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{-4};
    }
}
