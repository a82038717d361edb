/*
 * First tablet page of the same report. It uses the same steps as the phone page, 0, 1 and 15,
 * with its own layout, but defaults depend on the tablet page-1 flag instead.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.IscrizioneUfficio.Tablet;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.IscrizioneUfficio.BaseVerbaleIscrizioneUfficio;

public class IscrizioneUfficioPagina1TFragment extends BaseVerbaleIscrizioneUfficio {


    @Override
    protected int[] getSteps() {
        int[] steps = new int[3];
        steps[0] = 0;
        steps[1] = 1;
        steps[2] = 15;
        return steps;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_ufficio_uno_t;
    }

    @Override
    protected int getNumeroPagina() {
        return 1;
    }
}
