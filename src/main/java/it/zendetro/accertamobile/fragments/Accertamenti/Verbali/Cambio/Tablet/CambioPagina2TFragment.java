/*
 * Supplies BaseVerbaleCambio with the second tablet page: layout cambio_pagina_2t, page number 2
 * and three step ids.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina2TFragment extends BaseVerbaleCambio {


    @Override
    protected int [] getSteps ()
    {
        // The negative id sits between ids 3 and 4, in that order.
        return new int [] {3,-2,4};
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cambio_pagina_2t;
    }

    @Override
    protected int getNumeroPagina() {
        return 2;
    }

}
