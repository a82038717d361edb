/*
 * Loads and fills the pages of the record that fetchVerbaleCancCamb reads and
 * insertVerbaleCancellaizioneDaCambio stores for pkAccertamento. Each subclass supplies a page
 * number, layout and step array; loadVerbale refreshes myModel, calls loadDefault when the record
 * is missing or its page is not marked filled, then runs that page's loaders. Filled flags live in
 * separate tablet and phone fields of the model.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.CancellazioneDaCambio;

import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;
import it.zendetro.accertamobile.models.Verbali.CancellazioneDaCambioModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneModel;
import it.zendetro.accertamobile.utils.Application;

public abstract class BaseCancellazioneDaCambio extends BaseVerbaleIscrizione {


    @Override
    protected void refreshModel(){
        myModel = dbOperation.fetchVerbaleCancCamb(pkAccertamento);
        updateNoteIntegrative();
        fetchDomandeGroup();
    }

    @Override
    public IscrizioneModel getModel() {
        return myModel;
    }

    @Override
    protected void loadDefaultInit() {
        // Uses the DBOperation singleton and skips the two follow-up calls that refreshModel
        // makes.
        myModel = DBOperation.getInstance().fetchVerbaleCancCamb(pkAccertamento);
    }

    @Override
    protected void inserModel() {
        // The cast throws ClassCastException if myModel holds another IscrizioneModel subtype.
        dbOperation.insertVerbaleCancellaizioneDaCambio((CancellazioneDaCambioModel) myModel);
    }


    @Override
    protected void valorizzaPagina(int pagina) {
        super.valorizzaPagina(pagina);
        CancellazioneDaCambioModel model = new CancellazioneDaCambioModel();
        if (Application.isTablet()) {
            switch (pagina) {
                case 1:
                    model.setValorizzataPagina1T(true);
                    break;
                case 2:
                    model.setValorizzataPagina2T(true);
                    break;
            }
        } else {
            switch (pagina) {
                case 1:
                    model.setValorizzataPagina1P(true);
                    break;
                case 2:
                    model.setValorizzataPagina2P(true);
                    break;
            }
        }
    }

    @Override
    protected void loadVerbaleDataeOra() {
        CancellazioneDaCambioModel model = (CancellazioneDaCambioModel) getModel();
        data.setText(model.getData());
        ora.setText(model.getOra());
        if (readOnly) {
            data.setEnabled(false);
            ora.setEnabled(false);
        }

    }

    @Override
    protected void loadVerbale() {
            refreshModel();
            // A null model short-circuits before isValorizzataPagina can dereference it. Example:
            // phone page 2 with its flag unset calls loadDefault({11}, 2).
            if(getModel()==null || !isValorizzataPagina(getNumeroPagina()))
                loadDefault(getSteps(), getNumeroPagina());

            // Both branches match: page 1 loads date, time and loadVerbaleDomanda10, page 2 loads
            // loadVerbaleBottoni; loadVerbaleDomandeExtraGroup then runs for every page.
            if (Application.isTablet()) {
                switch (getNumeroPagina()) {
                    case 1:
                        loadVerbaleDataeOra();
                        loadVerbaleDomanda10();
                        break;
                    case 2:
                        loadVerbaleBottoni();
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
                }
            }
        loadVerbaleDomandeExtraGroup();
    }

    @Override
    protected void annullaVerbale() {
        super.annullaVerbale();
    }

    @Override
    protected boolean isValorizzataPagina(int pagina) {
        // Needs a non-null model. On tablet any page besides 1 and 2 counts as filled; on phone
        // every page besides 1 reads the page-2 flag.
        CancellazioneDaCambioModel model = (CancellazioneDaCambioModel) getModel();
        if (Application.isTablet()) {
            if (pagina == 1) return model.isValorizzataPagina1T();
            if (pagina == 2) return model.isValorizzataPagina2T();
            return true;
        }
        if (pagina == 1) return model.isValorizzataPagina1P();
        return model.isValorizzataPagina2P();
    }

    @Override
    public String controlloVerbale(){
        return "ok";
    }
}
