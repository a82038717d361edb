/*
 * Second phone page. The single step 2 maps to initBottoniFinali, and page number 2 makes
 * loadVerbale call loadVerbaleBottoni and check the phone page-2 flag.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.IscrizioneUfficio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.IscrizioneUfficio.BaseVerbaleIscrizioneUfficio;

public class IscrizioneUfficioPagina2SFragment extends BaseVerbaleIscrizioneUfficio {


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_iscrizione_ufficio_due_p;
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
