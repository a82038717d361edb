/*
 * Phone page 6 inflates fragment_cittadinanza_6p with step 6, so initStep binds the final buttons.
 * loadVerbale shows those buttons when the phone page number is 6.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.BaseVerbaleCittadinanza;

public class CittadinanzaPagina6PFragment extends BaseVerbaleCittadinanza {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cittadinanza_6p;
    }

    @Override
    protected int getNumeroPagina() {
        return 6;
    }

    @Override
    protected int[] getSteps() {
        return new int[]{6};
    }
}
