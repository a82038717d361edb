/*
 * Configures phone page 2 of BaseCancellazioneDaCambio with the fragment_iscrizione_pagina12
 * layout; step {11} goes to loadDefault when the model is null or isValorizzataPagina2P is false,
 * then loadVerbaleBottoni fills the page.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.CancellazioneDaCambio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.CancellazioneDaCambio.BaseCancellazioneDaCambio;

public class CancellazioneDaCambioFragmentPagina2P extends BaseCancellazioneDaCambio {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_pagina12;
    }

    @Override
    protected int getNumeroPagina() {
        return 2;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{11};
    }

}
