/*
 * Phone page 5 inflates fragment_cittadinanza_5p with steps 4 and 5, question 10 and the notes. A
 * first visit empties osservazioni and flags page 5P before saving.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.BaseVerbaleCittadinanza;

public class CittadinanzaPagina5PFragment extends BaseVerbaleCittadinanza {
    @Override
    protected int[] getSteps() {
        return new int[]{4, 5};
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cittadinanza_5p;
    }

    @Override
    protected int getNumeroPagina() {
        return 5;
    }
}
