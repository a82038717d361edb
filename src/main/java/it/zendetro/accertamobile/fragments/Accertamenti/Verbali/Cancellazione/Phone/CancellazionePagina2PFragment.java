/*
 * Supplies BaseCancellazione with phone page 2: the fragment_cancellazione_pagina2p layout, page
 * number 2 and step array {57}; tablet page 1 also includes 57 among its steps.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.BaseCancellazione;

public class CancellazionePagina2PFragment extends BaseCancellazione {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cancellazione_pagina2p;
    }

    @Override
    protected int getNumeroPagina() {
        return 2;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{57};
    }
}
