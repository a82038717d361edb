/*
 * First phone page of the report built on BaseVerbaleIscrizioneUfficio. Its steps 0, 1 and 15 map
 * to initDataOra, initDomanda10 and initNote. Page number 1 makes loadVerbale run the date/time
 * and question-10 loaders and use the phone page-1 flag.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.IscrizioneUfficio.Phone;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.IscrizioneUfficio.BaseVerbaleIscrizioneUfficio;

public class IscrizioneUfficioPagina1SFragment extends BaseVerbaleIscrizioneUfficio {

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
        return R.layout.fragment_iscrizione_ufficio_1p;
    }

    @Override
    protected int getNumeroPagina() {
        return 1;
    }
}
