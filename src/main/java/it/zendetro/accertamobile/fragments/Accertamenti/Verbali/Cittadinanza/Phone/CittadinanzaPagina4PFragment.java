/*
 * Phone page 4 inflates fragment_cittadinanza_4p with step 3, question 9. Its habitual-dwelling
 * answer is the one controlloVerbale reports as missing while it stays -1.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.BaseVerbaleCittadinanza;

public class CittadinanzaPagina4PFragment extends BaseVerbaleCittadinanza {

    @Override
    protected int[] getSteps() {
        return new int[]{3};
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cittadinanza_4p;
    }

    @Override
    protected int getNumeroPagina() {
        return 4;
    }
}
