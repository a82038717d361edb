/*
 * Adapts the inherited report fragment to a record read through fetchIscrizioneUfficio and written
 * through insertVerbaleIscrizioneUfficio. Each page subclass supplies its step numbers and page
 * number. loadVerbale reloads the record and, the first time a page is seen, fills defaults and
 * saves them. It then runs that page's loaders. Per-page flags on the model, kept separately for
 * tablet and phone, decide whether defaults are written.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.IscrizioneUfficio;

import android.view.View;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;
import it.zendetro.accertamobile.models.Verbali.IscrizioneUfficioModel;
import it.zendetro.accertamobile.utils.Application;

public abstract class BaseVerbaleIscrizioneUfficio extends BaseVerbaleIscrizione {

    @Override
    protected void refreshModel() {
        myModel = dbOperation.fetchIscrizioneUfficio(pkAccertamento);
        updateNoteIntegrative();
        fetchDomandeGroup();
    }

    @Override
    public IscrizioneUfficioModel getModel(){
        return (IscrizioneUfficioModel)myModel;
    }

    @Override
    protected void inserModel(){
        dbOperation.insertVerbaleIscrizioneUfficio((IscrizioneUfficioModel)myModel);
    }

    @Override
    protected void loadDefaultInit(){
        myModel = DBOperation.getInstance().fetchIscrizioneUfficio(pkAccertamento);
    }

    @Override
    protected void loadVerbale() {
        // Must run first, so the null and page-flag checks below see the stored record rather than
        // an older model.
        refreshModel();
        // Defaults are written only when no record exists or this page's flag is still false. The
        // short-circuit keeps isValorizzataPagina from being reached when the model is null.
        if (BaseVerbaleIscrizioneUfficio.this.getModel() == null ||
                !BaseVerbaleIscrizioneUfficio.this.isValorizzataPagina(getNumeroPagina())) {
            loadDefault(getSteps(), getNumeroPagina());
        }
        // Both device branches load the same things. Page 1 gets date/time and
        // loadVerbaleDomanda10, page 2 gets the final buttons, and any other page number loads
        // nothing here.
        if (Application.isTablet()) {
            switch (BaseVerbaleIscrizioneUfficio.this.getNumeroPagina()) {
                case 1:
                    loadVerbaleDataeOra();
                    loadVerbaleDomanda10();
                    break;
                case 2:
                    loadVerbaleBottoni();
                    break;
            }
        } else {
            switch (BaseVerbaleIscrizioneUfficio.this.getNumeroPagina()) {
                case 1:
                    loadVerbaleDataeOra();
                    loadVerbaleDomanda10();
                    break;
                case 2:
                    loadVerbaleBottoni();
                    break;
            }
        }
        // Runs for every page, after the page-specific loaders.
        loadVerbaleDomandeExtraGroup();
    }


    @Override
    protected void initStep(View mView, int step) {
        switch (step) {
            case 0:
                initDataOra(mView);
                break;
            case 1:
                initDomanda10(mView);
                break;
            case 2:
                initBottoniFinali(mView);
                break;
            case 15:
                initNote(mView);
                break;
            case 100:
                initDomandeExtra(mView);
                break;
        }
    }


    @Override
    protected void loadDefault(int[] steps, int numeroPagina){
        loadDefaultInit();
        IscrizioneUfficioModel model = getModel();
        for (int step : steps) {
            switch (step) {
                case 0:
                    model.setData(data.getText().toString());
                    model.setOra(ora.getText().toString());
                    break;
                case 1:
                    model.setOsservazioni("");
                    break;
            }
        }
        // Set before inserModel so the flag is stored together with the default values.
        valorizzaPagina(numeroPagina);
        inserModel();
    }

    @Override
    protected void valorizzaPagina(int numeroPagina){
        super.valorizzaPagina(numeroPagina);
        IscrizioneUfficioModel model = getModel();
        if(Application.isTablet()) {
            switch (numeroPagina) {
                case 1:
                    model.setValorizzataPagina1T(true);
                    break;
            }
        } else {
            switch (numeroPagina) {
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
    protected boolean isValorizzataPagina(int numeroPagina){
        // The inherited result survives only for pages without a case below. For example, tablet
        // page 2 returns super's answer, while tablet page 1 returns isValorizzataPagina1T.
        boolean returnVal = super.isValorizzataPagina(numeroPagina);
        IscrizioneUfficioModel model = getModel();
        if(Application.isTablet()) {
            switch (numeroPagina) {
                case 1:
                    returnVal = model.isValorizzataPagina1T();
                    break;
            }
        } else {
            switch (numeroPagina) {
                case 1:
                    returnVal = model.isValorizzataPagina1P();
                    break;
                case 2:
                    returnVal = model.isValorizzataPagina2P();
                    break;
            }
        }
        return returnVal;
    }

    @Override
    public void sceltaPersone(){
        // Both resource ids are assigned before delegating, so they are already set when the
        // inherited method runs.
        titleSceltaPersone = R.string.title_persone_trovate;
        messagePersoneNonTrovate = R.string.label_soggetti_non_trovati;
        super.sceltaPersone();
    }

    @Override
    public String controlloVerbale() {
        //TODO mettere controllo verbale iscrizione ufficio
        return  "ok";
    }
}
