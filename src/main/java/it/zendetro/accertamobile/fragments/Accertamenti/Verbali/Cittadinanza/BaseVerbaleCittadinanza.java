/*
 * Drives the pages of a citizenship verification report on top of the registration report base.
 * loadVerbale reloads the CittadinanzaModel for pkAccertamento. If the record is missing or the
 * current page has never been filled, loadDefault writes defaults for that page's steps, flags the
 * page and saves it. The page's question widgets are then filled from the model. Tablets split the
 * report into three pages and phones into six, with a separate set of page flags per device in the
 * model, and controlloVerbale adds a required habitual-dwelling answer.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza;

import android.view.View;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;
import it.zendetro.accertamobile.models.Verbali.CittadinanzaModel;
import it.zendetro.accertamobile.utils.Application;

public abstract class BaseVerbaleCittadinanza extends BaseVerbaleIscrizione {

    @Override
    protected void refreshModel() {
        // Assigns myModel before the two inherited calls, so they run with the stored record for
        // pkAccertamento already in place.
        myModel = dbOperation.fetchCittadinanza(pkAccertamento);
        updateNoteIntegrative();
        fetchDomandeGroup();
    }

    @Override
    public CittadinanzaModel getModel() {
        // A null myModel returns null here, which loadVerbale tests for; a model of any other
        // class throws ClassCastException.
        return (CittadinanzaModel) myModel;
    }

    @Override
    protected void inserModel() {
        dbOperation.insertVerbaleCittadinanza((CittadinanzaModel) myModel);
    }

    /**
     * Ricarica dal DB il modello della cittadinanza.
     */
    @Override
    protected void loadDefaultInit() {
        // loadDefault calls this first, so the defaults it sets land on the record just read for
        // pkAccertamento rather than on the object refreshModel fetched earlier.
        myModel = DBOperation.getInstance().fetchCittadinanza(pkAccertamento);
    }

    @Override
    protected void loadVerbale() {
        refreshModel();
        // The null test short-circuits before isValorizzataPagina, which reads the model. Example:
        // on the first visit to phone page 2, isValorizzataPagina2P is false, so loadDefault runs
        // with steps {1}. That sets no field, flags page 2 and saves, and later visits skip this
        // block.
        if (getModel() == null || !isValorizzataPagina(getNumeroPagina())) {
            loadDefault(getSteps(), getNumeroPagina());
        }

        //Tablet
        if (Application.isTablet()) {
            // Tablet layout: page 1 shows date and time plus questions 1, 2 and 9, page 2 shows
            // question 10, and page 3 shows the final buttons. Any other page number loads no
            // widgets.
            switch (getNumeroPagina()) {
                case 1:
                    loadVerbaleDataeOra();
                    loadVerbaleDomanda1();
                    loadVerbaleDomanda2();
                    loadVerbaleDomanda9();
                    break;
                case 2:
                    loadVerbaleDomanda10();
                    break;
                case 3:
                    loadVerbaleBottoni();
                    break;
            }
        } else {
            //Phone
            switch (getNumeroPagina()) {
                // Phone layout: one section per page, pages 1 to 6, in the same order as the
                // tablet sections.
                case 1:
                    //Data e Ora
                    loadVerbaleDataeOra();
                    break;
                case 2:
                    //Domanda 1
                    loadVerbaleDomanda1();
                    break;
                case 3:
                    //Domanda 2
                    loadVerbaleDomanda2();
                    break;
                case 4:
                    //Domanda 9
                    loadVerbaleDomanda9();
                    break;
                case 5:
                    //Domanda 10
                    loadVerbaleDomanda10();
                    break;
                case 6:
                    //Bottoni
                    loadVerbaleBottoni();
                    break;
            }
        }
    }

    @Override
    protected void initStep(View fragmentView, int step) {
        // These step ids are shared with each page fragment's getSteps and with loadDefault: 0
        // date and time, 1 to 4 questions 1, 2, 9 and 10, 5 notes, 6 final buttons.
        switch (step) {
            case 0:
                //Data e Ora
                initDataOra(fragmentView);
                break;
            case 1:
                //Domanda 1
                initDomanda1(fragmentView);
                break;
            case 2:
                //Domanda 2
                initDomanda2(fragmentView);
                break;
            case 3:
                //Domanda 9
                initDomanda9(fragmentView);
                break;
            case 4:
                //Domanda 10
                initDomanda10(fragmentView);
                break;
            case 5:
                //note
                initNote(fragmentView);
                break;
            case 6:
                //Bottoni
                initBottoniFinali(fragmentView);
                break;
        }
    }

    @Override
    protected void loadDefault(int[] steps, int numeroPagina) {
        // Only steps 0 and 4 get defaults. Step 0 copies whatever the date and time widgets show
        // into the model, and step 4 empties osservazioni. The page is flagged before inserModel,
        // so the saved record carries the flag and later loadVerbale calls skip defaults. Example:
        // phone page 5 has steps {4, 5}, so osservazioni becomes "" and isValorizzataPagina5P
        // becomes true.
        loadDefaultInit();
        CittadinanzaModel cittadinanzaModel = getModel();
        for (int step : steps) {
            switch (step) {
                case 0:
                    //Data e Ora
                    cittadinanzaModel.setData(data.getText().toString());
                    cittadinanzaModel.setOra(ora.getText().toString());
                    break;
                case 4:
                    cittadinanzaModel.setOsservazioni("");
                    break;
                default:
                    break;
            }
        }
        valorizzaPagina(numeroPagina);
        inserModel();
    }

    @Override
    public String controlloVerbale() {
        // Runs the inherited checks, then decides the result only from the habitual-dwelling
        // answer. A value of -1, which leaves both question 9 radios unchecked, returns the
        // localized missing-answer message, and any other value returns "ok".
        super.controlloVerbale();

        //CUSTOM PER CITTADINANZA
        if (myModel.isDimoraAbitualeBool() == -1) {
            return getString(R.string.conferma_dimora_abituale_mancante);
        } else {
            return "ok";
        }
    }

    @Override
    protected void valorizzaPagina(int numeroPagina) {
        // After the inherited handling, sets the device's own flag: T flags for tablet pages 1 to
        // 3 and P flags for phone pages 1 to 6. Any other number reaches only super.
        super.valorizzaPagina(numeroPagina);
        CittadinanzaModel cittadinanzaModel = getModel();
        if (Application.isTablet()) {
            switch (numeroPagina) {
                case 1:
                    cittadinanzaModel.setValorizzataPagina1T(true);
                    break;
                case 2:
                    cittadinanzaModel.setValorizzataPagina2T(true);
                    break;
                case 3:
                    cittadinanzaModel.setValorizzataPagina3T(true);
                    break;
            }
        } else {
            switch (numeroPagina) {
                case 1:
                    cittadinanzaModel.setValorizzataPagina1P(true);
                    break;
                case 2:
                    cittadinanzaModel.setValorizzataPagina2P(true);
                    break;
                case 3:
                    cittadinanzaModel.setValorizzataPagina3P(true);
                    break;
                case 4:
                    cittadinanzaModel.setValorizzataPagina4P(true);
                    break;
                case 5:
                    cittadinanzaModel.setValorizzataPagina5P(true);
                    break;
                case 6:
                    cittadinanzaModel.setValorizzataPagina6P(true);
                    break;
            }
        }
    }

    @Override
    protected boolean isValorizzataPagina(int numeroPagina) {
        // For a page number the device defines, the model's own flag is returned and the inherited
        // result is not used. Only other numbers, such as phone page 7, fall back to the inherited
        // result. The model must be non-null, which loadVerbale checks first.
        boolean valorizzata = super.isValorizzataPagina(numeroPagina);
        CittadinanzaModel cittadinanzaModel = getModel();
        if (Application.isTablet()) {
            switch (numeroPagina) {
                case 1:
                    return cittadinanzaModel.isValorizzataPagina1T();
                case 2:
                    return cittadinanzaModel.isValorizzataPagina2T();
                case 3:
                    return cittadinanzaModel.isValorizzataPagina3T();
            }
        } else {
            switch (numeroPagina) {
                case 1:
                    return cittadinanzaModel.isValorizzataPagina1P();
                case 2:
                    return cittadinanzaModel.isValorizzataPagina2P();
                case 3:
                    return cittadinanzaModel.isValorizzataPagina3P();
                case 4:
                    return cittadinanzaModel.isValorizzataPagina4P();
                case 5:
                    return cittadinanzaModel.isValorizzataPagina5P();
                case 6:
                    return cittadinanzaModel.isValorizzataPagina6P();
            }
        }
        return valorizzata;
    }

    @Override
    public void sceltaPersone() {
        // Titolo e messaggio specifici per la scelta delle persone
        titleSceltaPersone = R.string.title_persone_trovate;
        messagePersoneNonTrovate = R.string.label_soggetti_non_trovati;
        super.sceltaPersone();
    }

    /////////////////////////////////////////////DOMANDE/////////////////////////////////////////////

    /**
     * Aggiorna la selezione dei radioButton dell'indirizzo e il relativo campo di testo
     */
    @Override
    protected void loadVerbaleDomanda1() {
        CittadinanzaModel cittadinanzaModel = getModel();
        // isIndirizzoEsattoBool is a tri-state int. A value of 1 checks yes and hides the
        // correction field, and 0 checks no and shows the field with the stored address. Any other
        // value unchecks both, and INVISIBLE keeps the field's layout space.
        if (cittadinanzaModel.isIndirizzoEsattoBool() == 1) {
            yesAddress.setChecked(true);
            editTextDomamda1.setVisibility(View.INVISIBLE);
        } else if (cittadinanzaModel.isIndirizzoEsattoBool() == 0) {
            noAddress.setChecked(true);
            editTextDomamda1.setVisibility(View.VISIBLE);
            editTextDomamda1.setText(cittadinanzaModel.getIndirizzoEsatto());
        } else {
            yesAddress.setChecked(false);
            noAddress.setChecked(false);
            editTextDomamda1.setVisibility(View.INVISIBLE);
        }
        // readOnly only disables the widgets; nothing here re-enables them when it is false.
        if (readOnly) {
            yesAddress.setEnabled(false);
            noAddress.setEnabled(false);
            editTextDomamda1.setEnabled(false);
        }
    }

    @Override
    protected void loadVerbaleDomanda2() {
        CittadinanzaModel cittadinanzaModel = getModel();
        // Same tri-state rule as question 1: 1 checks yes, 0 checks no, and anything else clears
        // both radios.
        if (cittadinanzaModel.isPersoneAbitanoQuiBool() == 1) {
            yesAbitano.setChecked(true);
        } else if (cittadinanzaModel.isPersoneAbitanoQuiBool() == 0) {
            noAbitano.setChecked(true);
        } else {
            yesAbitano.setChecked(false);
            noAbitano.setChecked(false);
        }
        if (readOnly) {
            yesAbitano.setEnabled(false);
            noAbitano.setEnabled(false);
        }
    }

    @Override
    protected void loadVerbaleDomanda9() {
        CittadinanzaModel cittadinanzaModel = getModel();
        // This answer follows the same tri-state rule and is the one controlloVerbale requires,
        // reporting -1 as missing.
        if (cittadinanzaModel.isDimoraAbitualeBool() == 1) {
            yesSussiste2.setChecked(true);
        } else if (cittadinanzaModel.isDimoraAbitualeBool() == 0) {
            noSussiste2.setChecked(true);
        } else {
            if (yesSussiste2 != null) {
                yesSussiste2.setChecked(false);
            }
            if (noSussiste2 != null) {
                noSussiste2.setChecked(false);
            }
        }
        if (readOnly) {
            yesSussiste2.setEnabled(false);
            noSussiste2.setEnabled(false);
        }
    }
}
