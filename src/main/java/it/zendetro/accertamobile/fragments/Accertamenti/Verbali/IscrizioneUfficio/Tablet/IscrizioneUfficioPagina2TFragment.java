/*
 * Second tablet page, where step 2 sets up the final buttons. The base class keeps no tablet
 * page-2 flag, so whether defaults are written depends only on the inherited isValorizzataPagina
 * result.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.IscrizioneUfficio.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.IscrizioneUfficio.BaseVerbaleIscrizioneUfficio;

public class IscrizioneUfficioPagina2TFragment extends BaseVerbaleIscrizioneUfficio {


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_ufficio_2t;
    }

    @Override
    protected int getNumeroPagina() {
        return 2;
    }

    @Override
    protected int[] getSteps() {
        int[] steps = new int[1];
        steps[0] = 2;
        return steps;
    }
}
