package it.zendetro.accertamobile.fragments.Accertamenti.Verbali;

import android.os.Bundle;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;

/**
 * Single page for an extra-question group, built on the registration base; page number and
 * question id come from the fragment arguments.
 */
public class DomandaAggiuntivaFragment extends BaseVerbaleIscrizione {

    protected int pageNumber;
    protected long pkIdDomanda;

    @Override
    protected void getArgs() {
        super.getArgs();
        Bundle b = getArguments();

        // Bundle getters return 0 for a missing key, so an absent page number becomes page 0.
        pageNumber = b.getInt(getString(R.string.intent_number_page_key));

        pkIdDomanda = b.getLong(getString(R.string.intent_id_question_key));
        numberOfPoint = (int) pkIdDomanda;

        // Uses pkAccertamento, so it must stay after super.getArgs().
        domandeExtraGroup = DBOperation.getInstance().fetchDomandeAggiuntiveGroup(pkAccertamento,pkIdDomanda);
    }

    @Override
    protected int getNumeroPagina() {
        return pageNumber;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_domanda_aggiuntiva_generica;
    }


    /**
     * Its only step is the extra questions: the loaders of the numbered pages (whose numbers this
     * page's may take) have no views here.
     */
    @Override
    protected void loadVerbale() {
        refreshModel();
        loadVerbaleDomandeExtraGroup();
    }

    /**
     * Only the answers: the report's own row is written by the pages of its type, whatever the
     * model read here.
     */
    @Override
    protected void inserModel() {
        dbOperation.updateDomandeAggiuntive(getModel());
    }

    @Override
    protected int[] getSteps() {
        // The only step is 100, the extra-questions step.
        return new int[]{100};
    }

}
