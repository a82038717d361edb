/*
 * Supplies BaseCancellazione with tablet page 2: the fragment_cancellazione_pagina_due layout,
 * page number 2 and steps {10, 15}, matching the array phone page 4 returns.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.BaseCancellazione;

public class CancellazionePagina2TFragment extends BaseCancellazione {
    @Override
    protected int[] getSteps() {
        return new int[]{10, 15};
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cancellazione_pagina_due;
    }

    @Override
    protected int getNumeroPagina() {
        return 2;
    }

}
