/*
 * Phone page 3 inflates fragment_cittadinanza_3p with step 2, the question on who lives there. A
 * first visit sets no field and only flags page 3P before saving.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.BaseVerbaleCittadinanza;

public class CittadinanzaPagina3PFragment extends BaseVerbaleCittadinanza {
    @Override
    protected int[] getSteps() {
        return new int[]{2};
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cittadinanza_3p;
    }

    @Override
    protected int getNumeroPagina() {
        return 3;
    }
}
