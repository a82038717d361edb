/*
 * Supplies BaseCancellazione with phone page 3: the cancellazione_pagina_1 layout, page number 3
 * and the single negative step -3, which tablet page 1 also lists.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.BaseCancellazione;

public class CancellazionePagina3PFragment extends BaseCancellazione {

    @Override
    protected int getLayoutRes() {
        return R.layout.cancellazione_pagina_1;
    }

    @Override
    protected int getNumeroPagina() {
        return 3;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{-3};
    }


}
