/*
 * Supplies BaseVerbaleCambio with the third tablet page: layout cambio_pagina_3t, page number 3
 * and step ids 5 and 6.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina3TFragment extends BaseVerbaleCambio {


    @Override
    protected int [] getSteps ()
    {
        // A fresh array is returned on every call.
        return new int [] {5,6};
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.cambio_pagina_3t;
    }

    @Override
    protected int getNumeroPagina() {
        return 3;
    }
}
