/*
 * Supplies BaseVerbaleCambio with the sixth tablet page: layout fragment_iscrizione_pagina_sei,
 * page number 6 and three step ids.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.BaseVerbaleCambio;

public class CambioPagina6TFragment extends BaseVerbaleCambio {
 @Override
    protected int [] getSteps ()
    {
        // Id 15 is placed between 10 and 11, so the ids are not in numeric order.
        return new int [] {10,15,11};
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina_sei;
    }

    @Override
    protected int getNumeroPagina() {
        return 6;
    }

}
