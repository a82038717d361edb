package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Irreperibilita;

import android.view.View;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;
import it.zendetro.accertamobile.models.Verbali.IrreperibilitaModel;
import it.zendetro.accertamobile.utils.Application;

/**
 * Irreperibilita verbale built on the Iscrizione fragment flow, with its own model type and its
 * own per-page "valorizzata" flags for tablet and phone.
 */
public abstract class BaseVerbaleIrreperibilita extends BaseVerbaleIscrizione {

    @Override
    protected void refreshModel() {
        // Replaces myModel with the stored row, so in-memory edits on the previous instance that
        // were not inserted are dropped.
        myModel = dbOperation.fetchIrreperibilita(pkAccertamento);
        updateNoteIntegrative();

        fetchDomandeGroup();
    }

    @Override
    public IrreperibilitaModel getModel() {
        return (IrreperibilitaModel) myModel;
    }



    @Override
    protected void inserModel() {
        dbOperation.insertVerbaleIrreperibilita((IrreperibilitaModel) myModel);
    }

    @Override
    protected void loadDefaultInit() {
        myModel = DBOperation.getInstance().fetchIrreperibilita(pkAccertamento);
    }

    @Override
    protected void loadVerbale() {
        // Refresh first so the null and page-flag checks below see the stored state, not a stale
        // model.
        refreshModel();

        // Defaults are written once per page: loadDefault sets the page flag and saves it, so
        // later visits skip this. Tablet page 2 has no flag of its own and relies on the inherited
        // check.
        if (getModel() == null || !isValorizzataPagina(getNumeroPagina())) {
            loadDefault(getSteps(), getNumeroPagina());
        }
        // Phone and tablet branches are identical; a change to one page's loaders must be made in
        // both.
        if (Application.isTablet()) {
            switch (getNumeroPagina()) {
                case 1:
                    loadVerbaleDataeOra();
                    loadVerbaleDomanda10();
                    break;
                case 2:
                    loadVerbaleBottoni();
                    break;
                default:
                    break;
            }
        } else {
            switch (getNumeroPagina()) {
                case 1:
                    loadVerbaleDataeOra();
                    loadVerbaleDomanda10();
                    break;
                case 2:
                    loadVerbaleBottoni();
                    break;
                default:
                    break;
            }
        }
        // Runs on every page, after the page-specific loaders.
        loadVerbaleDomandeExtraGroup();

    }

    @Override
    protected void initStep(View view, int step) {
        // Step codes: 0 date/time, 1 question 10, 2 final buttons, 15 note integrative, 100 extra
        // questions. Any other code is ignored.
        switch (step) {
            case 0:
                initDataOra(view);
                break;
            case 1:
                initDomanda10(view);
                break;
            case 2:
                initBottoniFinali(view);
                break;
            case 15:
                initNote(view);
                break;
            case 100:
                initDomandeExtra(view);
                break;
        }
    }

    @Override
    protected void loadDefault(int[] steps, int numeroPagina) {
        // Re-reads the model from the database before applying defaults, discarding any in-memory
        // edits.
        loadDefaultInit();
        IrreperibilitaModel model = getModel();
        for (int step : steps) {
            switch (step) {
                case 0: {
                    // Copies whatever the date and time views hold, so those views must exist
                    // before defaults are loaded.
                    model.setData(data.getText().toString());
                    model.setOra(ora.getText().toString());
                    break;
                }
                case 1: {
                    model.setOsservazioni("");
                    break;
                }
            }
        }
        // The flag must be set before inserModel so the saved row records that this page already
        // has defaults.
        valorizzaPagina(numeroPagina);
        inserModel();
    }

    @Override
    protected void valorizzaPagina(int numeroPagina) {
        super.valorizzaPagina(numeroPagina);
        IrreperibilitaModel model = getModel();
        // On tablet only page 1 has a flag; other pages keep whatever the base class sets.
        if (Application.isTablet()) {
            switch (numeroPagina) {
                case 1: {
                    model.setValorizzataPagina1T(true);
                    break;
                }
                default:
                    break;
            }
        } else {
            switch (numeroPagina) {
                case 1: {
                    model.setValorizzataPagina1P(true);
                    break;
                }
                case 2: {
                    model.setValorizzataPagina2P(true);
                    break;
                }
                default:
                    break;
            }

        }
    }

    @Override
    protected boolean isValorizzataPagina(int numeroPagina) {
        // Pages without a dedicated flag keep the inherited result.
        boolean isValorizzata = super.isValorizzataPagina(numeroPagina);
        IrreperibilitaModel model = getModel();
        if (Application.isTablet()) {
            switch (numeroPagina) {
                case 1: {
                    isValorizzata = model.isValorizzataPagina1T();
                    break;
                }
            }
        } else {
            switch (numeroPagina) {
                case 1: {
                    isValorizzata = model.isValorizzataPagina1P();
                    break;
                }
                case 2: {
                    isValorizzata = model.isValorizzataPagina2P();
                    break;
                }
            }

        }
        return isValorizzata;
    }

    @Override
    public void sceltaPersone() {
        // Set before calling super so the inherited selection runs with the Irreperibilita title
        // and message.
        titleSceltaPersone = R.string.title_persone_trovate;
        messagePersoneNonTrovate = R.string.label_soggetti_non_trovati;
        super.sceltaPersone();
    }

    @Override
    public String controlloVerbale() {
        return "ok";
    }
}
