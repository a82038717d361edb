/*
 * Specialises the registration report fragments into a change-of-address report whose model is a
 * CambioModel, read from and written to the database by pkAccertamento. Each concrete page
 * supplies its page number, layout and steps. initStep binds the views for steps -1 (old address),
 * -2 (new address), 15 (notes) and 100 (extra questions). loadVerbale refreshes the model and then
 * fills the current page's views, mapping pages to questions differently on tablet and phone. The
 * address fields save on every edit: re-read the model, set the field, insert it again.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;
import it.zendetro.accertamobile.models.Verbali.CambioModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneModel;
import it.zendetro.accertamobile.utils.Application;

@Deprecated
public abstract class BaseVerbaleCambio extends BaseVerbaleIscrizione {

    /**
     * Set only by initVecchioIndirizzo (step -1), so loadVerbaleVecchioIndirizzo needs a page
     * whose steps include -1.
     */
    protected EditText editTextVecchioIndirizzo;
    /**
     * Set only by initNuovoIndirizzo (step -2), so loadVerbaleNuovoIndirizzo needs a page whose
     * steps include -2.
     */
    protected EditText editTextNuovoIndirizzo;

    @Override
    protected void refreshModel() {
        // Every reload is followed by a refresh of the notes and of the extra-question group, so
        // both follow the stored report.
        myModel = dbOperation.fetchVerbaleCambio(pkAccertamento);
        updateNoteIntegrative();
        fetchDomandeGroup();
    }

    @Override
    public IscrizioneModel getModel() {
        // The model is declared as an IscrizioneModel; the Cambio methods cast it to CambioModel
        // to reach the address and page flags.
        return myModel;
    }

    @Override
    protected void inserModel() {
        dbOperation.insertVerbaleCambio((CambioModel) myModel);
    }

    @Override
    protected void loadDefaultInit() {
        myModel = DBOperation.getInstance().fetchVerbaleCambio(pkAccertamento);
    }

    @Override
    public String controlloVerbale() {
        // The address and confirmation checks run only after the inherited checks pass. Each later
        // failing check overwrites the message, so the last one wins. For example, an empty old
        // address plus a dimora flag of -1 returns the dimora message. The new address is checked
        // only when the old one is present.
        String result = super.controlloVerbale();
        if(result.equals("ok")){

            if(((CambioModel)myModel).getVecchioIndirizzo().equals("")){
                result = "Vecchio indirizzo mancante";
            }else if (((CambioModel) myModel).getNuovoIndirizzo().equals("")){
                result = "Nuovo indirizzo mancante";
            }
            if(myModel.isPersoneAbitanoQuiBool()==-1){
                result = getString(R.string.conferma_abitazione_mancante);
            }
            if(myModel.isDimoraAbitualeBool()==-1){
                result = getString(R.string.conferma_dimora_abituale_mancante);
            }
        }

        return result;
    }

    @Override
    protected void annullaVerbale() {
        // Removes the change report and the other-people and profession rows of this accertamento,
        // then closes the hosting activity.
        dbOperation.deleteVerbaleCambioAccertamento(pkAccertamento);
        dbOperation.deleteAllAltrePersone(pkAccertamento);
        dbOperation.deleteAllProfessioni(pkAccertamento);

        getActivity().finish();
    }

    @Override
    protected void valorizzaPagina(int pNumberPage) {
        // Only tablet page 6 and phone pages 12 and 13 have Cambio-specific filled flags; other
        // page numbers are marked by the superclass alone.
        super.valorizzaPagina(pNumberPage);
        CambioModel myModel = (CambioModel) getModel();
        if(Application.isTablet()){
            switch (pNumberPage) {
                case 6:
                    myModel.setValorizzataPagina6T(true);
                    break;
            }
        }else{
            switch (pNumberPage) {
                case 12:
                    myModel.setValorizzataPagina12P(true);
                    break;
                case 13:
                    myModel.setValorizzataPagina13P(true);
                    break;
            }
        }

    }

    @Override
    protected boolean isValorizzataPagina(int pNumberPage) {
        // For the pages with a Cambio flag, that flag replaces the superclass result. For example,
        // phone page 13 reports isValorizzataPagina13P whatever the superclass said.
        boolean result = super.isValorizzataPagina(pNumberPage);
        CambioModel myModel = (CambioModel) getModel();
        if(Application.isTablet()){
            switch (pNumberPage) {
                case 6:
                    result = myModel.isValorizzataPagina6T();
                    break;
            }
        }else{
            switch (pNumberPage) {
                case 12:
                    result = myModel.isValorizzataPagina12P();
                    break;
                case 13:
                    result = myModel.isValorizzataPagina13P();
                    break;
            }
        }
        return result;
    }

    @Override
    protected void initStep(View view, int step) {
        // The superclass handles every step first; only the Cambio-specific steps get extra
        // binding here. Steps such as 0 to 11 are bound by the superclass alone.
        super.initStep(view,step);
        switch (step){
            case -1:
                initVecchioIndirizzo(view);
                break;
            case -2:
                initNuovoIndirizzo(view);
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
    protected void loadVerbale() {
        // The model is re-read before anything else, so the filled check and the loaders see the
        // stored state.
        refreshModel();
        CambioModel myModel = (CambioModel) getModel();

        // With no model, or a page not yet marked as filled, loadDefault first writes defaults for
        // this page's steps before the views are filled.
        if (myModel == null || !isValorizzataPagina(getNumeroPagina())) {
            loadDefault(getSteps(), getNumeroPagina());
        }
        // The tablet groups several questions per page across six pages. The phone shows one item
        // per page across fourteen: page 2 is the old address, page 6 the new address and page 14
        // the buttons.
        if(Application.isTablet()){
            switch (getNumeroPagina()) {
                case 1:
                    loadVerbaleDataeOra();
                    loadVerbaleVecchioIndirizzo();
                    loadVerbaleDomanda1();
                    loadVerbaleDomanda2();
                    break;
                case 2:
                    loadVerbaleNuovoIndirizzo();
                    loadVerbaleDomanda3();
                    loadVerbaleDomanda4();
                    break;
                case 3:
                    loadVerbaleDomanda5();
                    loadVerbaleDomanda6();
                    break;
                case 4:
                    loadVerbaleDomanda7();
                    break;
                case 5:
                    loadVerbaleDomanda8();
                    loadVerbaleDomanda9();
                    break;
                case 6:
                    loadVerbaleDomanda10();
                    loadVerbaleBottoni();
                    break;
                default:
                    break;
            }
        }else{
            switch (getNumeroPagina()) {
                case 1:
                    loadVerbaleDataeOra();
                    break;
                case 2:
                    loadVerbaleVecchioIndirizzo();
                    break;
                case 3:
                    loadVerbaleDomanda1();
                    break;
                case 4:
                    loadVerbaleDomanda2();
                    break;
                case 5:
                    loadVerbaleDomanda3();
                    break;
                case 6:
                    loadVerbaleNuovoIndirizzo();
                    break;
                case 7:
                    loadVerbaleDomanda4();
                    break;
                case 8:
                    loadVerbaleDomanda5();
                    break;
                case 9:
                    loadVerbaleDomanda6();
                    break;
                case 10:
                    loadVerbaleDomanda7();
                    break;
                case 11:
                    loadVerbaleDomanda8();
                    break;
                case 12:
                    loadVerbaleDomanda9();
                    break;
                case 13:
                    loadVerbaleDomanda10();
                    break;
                case 14:
                    loadVerbaleBottoni();
                    break;
                default:
                    break;
            }
        }
        // Runs for every page number, including those matched by no case.
        loadVerbaleDomandeExtraGroup();
    }

    protected void initVecchioIndirizzo(View view) {
        editTextVecchioIndirizzo = (EditText) view.findViewById(R.id.edittext_vecchio_indirizzo);
        Log.d("TAGEDIT", "" + editTextVecchioIndirizzo.getText());
        editTextVecchioIndirizzo.addTextChangedListener(new TextWatcher() {
                                                          @Override
                                                          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                          }
                                                          @Override
                                                          public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                          }
                                                          @Override
                                                          public void afterTextChanged(Editable s) {
                                                              // The model is re-read before the single field is
                                                              // set, so the insert carries the other fields as
                                                              // currently stored. Because setText in
                                                              // loadVerbaleVecchioIndirizzo also fires this
                                                              // watcher, loading the page writes the value back
                                                              // once.
                                                              refreshModel();
                                                              ((CambioModel) getModel()).setVecchioIndirizzo(s.toString());
                                                              inserModel();
                                                          }
                                                      }
        );
    }

    protected void initNuovoIndirizzo(View view) {
        editTextNuovoIndirizzo = (EditText) view.findViewById(R.id.edittext_nuovo_indirizzo);

        editTextNuovoIndirizzo.addTextChangedListener(new TextWatcher() {
                                                          @Override
                                                          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                          }

                                                          @Override
                                                          public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                          }

                                                          @Override
                                                          public void afterTextChanged(Editable s) {
                                                              // Same pattern as the old address: reload, set only
                                                              // the new address, then insert the whole model.
                                                              refreshModel();
                                                              ((CambioModel) getModel()).setNuovoIndirizzo(s.toString());
                                                              inserModel();
                                                          }
                                                      }
        );
    }

    protected void loadVerbaleVecchioIndirizzo() {
        CambioModel myModel = (CambioModel) getModel();
        editTextVecchioIndirizzo.setText(myModel.getVecchioIndirizzo());
        // In read-only mode the text is still shown, but the field cannot be edited.
        if(readOnly){
            editTextVecchioIndirizzo.setEnabled(false);
        }
    }


    protected void loadVerbaleNuovoIndirizzo() {
        CambioModel myModel = (CambioModel) getModel();
        editTextNuovoIndirizzo.setText(myModel.getNuovoIndirizzo());
        // Read-only reports show the stored new address with the field disabled.
        if(readOnly){

            editTextNuovoIndirizzo.setEnabled(false);

        }
    }
}
