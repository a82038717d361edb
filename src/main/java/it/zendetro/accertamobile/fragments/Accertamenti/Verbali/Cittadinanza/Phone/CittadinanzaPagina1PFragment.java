/*
 * Phone page 1 of the citizenship report inflates fragment_cittadinanza_1p and declares step 0.
 * initStep therefore sets up date and time, and loadDefault copies those widgets' text into the
 * model.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.BaseVerbaleCittadinanza;

public class CittadinanzaPagina1PFragment extends BaseVerbaleCittadinanza {
    @Override
    protected int[] getSteps() {
        return new int[]{0};
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cittadinanza_1p;
    }

    @Override
    protected int getNumeroPagina() {
        return 1;
    }
}
