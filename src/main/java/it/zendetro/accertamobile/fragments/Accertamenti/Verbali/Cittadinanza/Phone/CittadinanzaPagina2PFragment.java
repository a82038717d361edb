/*
 * Phone page 2 inflates fragment_cittadinanza_2p with step 1, the address question. loadDefault
 * has no default for step 1, so a first visit only flags page 2P and saves.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.BaseVerbaleCittadinanza;

public class CittadinanzaPagina2PFragment extends BaseVerbaleCittadinanza {

    @Override
    protected int[] getSteps() {
        return new int[]{1};
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cittadinanza_2p;
    }

    @Override
    protected int getNumeroPagina() {
        return 2;
    }
}
