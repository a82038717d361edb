/*
 * Supplies BaseCancellazione with phone page 4: the fragment_cancellazione_pagina3s layout, page
 * number 4 and steps {10, 15}, the same pair that tablet page 2 returns.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.BaseCancellazione;

public class CancellazionePagina4PFragment extends BaseCancellazione {
    @Override
    protected int[] getSteps() {
        return new int[]{10, 15};
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cancellazione_pagina3s;
    }

    @Override
    protected int getNumeroPagina() {
        return 4;
    }


}
