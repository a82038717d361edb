/*
 * Supplies BaseCancellazione with tablet page 1: the fragment_cancellazione_pagina_uno layout,
 * page number 1 and steps {0, -3, 57}, the values that phone pages 1, 3 and 2 each return singly.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.BaseCancellazione;

public class CancellazionePagina1TFragment extends BaseCancellazione {
    @Override
    protected int[] getSteps() {
        return new int[]{0, -3, 57};
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cancellazione_pagina_uno;
    }

    @Override
    protected int getNumeroPagina() {
        return 1;
    }
}
