/*
 * Drives one page of a multi-page inspection report form ("iscrizione" report), saving every
 * answer to the local database as it is typed or checked. onCreateView reads the fragment
 * arguments, inflates the subclass layout and wires each step id from getSteps() to its widgets
 * through initStep. onStart and setUserVisibleHint then call loadVerbale, which reloads the model,
 * resets the fields of a page the first time it is shown, and pushes stored values into the
 * widgets using tablet or phone page numbering. Most listeners follow the same cycle: refreshModel
 * reads the model from DBOperation, one field is changed, and inserModel writes it back, so pages
 * share state only through the database. The final buttons validate the report, mark the
 * inspection complete, optionally sync, and close the activity with a result code.
 */
package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;

import it.zendetro.accertamobile.CustomPermissionHelper;
import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Accertamenti.VerbaleAccertamentoActivity;
import it.zendetro.accertamobile.activities.Root.BaseActivity;
import it.zendetro.accertamobile.adapters.Base.BaseAdapter;
import it.zendetro.accertamobile.adapters.Base.SpinnerAdapter2;
import it.zendetro.accertamobile.adapters.Domanda7Adapter;
import it.zendetro.accertamobile.adapters.PersoneAggiunteAdapter;
import it.zendetro.accertamobile.adapters.PersoneAssentiAdapter;
import it.zendetro.accertamobile.adapters.PhotoAdapter;
import it.zendetro.accertamobile.adapters.SpinnerAdapter;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.interfaces.AccessiCallback;
import it.zendetro.accertamobile.interfaces.DelegateDeletePhoto;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.Accesso;
import it.zendetro.accertamobile.models.DomandeAggiuntiveAccertamento;
import it.zendetro.accertamobile.models.Soggetto;
import it.zendetro.accertamobile.models.Verbali.AltrePersoneModel;
import it.zendetro.accertamobile.models.Verbali.CancellazioneDaCambioModel;
import it.zendetro.accertamobile.models.Verbali.CancellazioneModel;
import it.zendetro.accertamobile.models.Verbali.IrreperibilitaModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneUfficioModel;
import it.zendetro.accertamobile.models.Verbali.ProfessioneModel;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.DateEditText;
import it.zendetro.accertamobile.utils.KeyboardManager;
import it.zendetro.accertamobile.utils.ListCallbackManager;
import it.zendetro.accertamobile.utils.Login;
import it.zendetro.accertamobile.utils.Operations;
import it.zendetro.accertamobile.utils.PhotoHelper;
import it.zendetro.accertamobile.utils.TimeEditText;
import it.zendetro.accertamobile.utils.Utility;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.accertamobile.utils.dialog.DialogAccessi;
import it.zendetro.accertamobile.utils.enums.QuestionType;
import it.zendetro.accertamobile.viewmodels.PersonaAssenteViewModel;
import it.zendetro.accertamobile.viewmodels.SpinnerItem;
import it.zendetro.accertamobile.ws.Operazioni.FamilyAccessOperation;
import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.smasini_library.ConnectivityUtility;
import it.zendetro.maggioliutility.smasini_library.DialogHelper;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskListener;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for the report pages; a subclass supplies the page number, layout and step ids,
 * and PhotoAdapter calls back into deletePhoto through DelegateDeletePhoto.
 */
public abstract class BaseVerbaleIscrizione extends Fragment implements DelegateDeletePhoto {
    /**
     * Request code sent with the camera intent in takePhoto. This class does not override
     * onActivityResult; the capture outcome reaches it through the PhotoTakedListener set in
     * initBottoniFinali.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 42;
    /**
     * Replaced by every refreshModel call, so listeners must call refreshModel before reading or
     * changing it and inserModel afterwards, or they would overwrite changes saved by other
     * listeners.
     */
    protected IscrizioneModel myModel;
    /**
     * Taken from the arguments in getArgs; the loadVerbale* methods use it to disable their
     * widgets after filling them.
     */
    protected boolean readOnly;
    /**
     * Stays -1 until getArgs runs; setUserVisibleHint checks this value so it does not load before
     * onCreateView has read the arguments.
     */
    protected int pkAccertamento = -1;
    protected DomandeAggiuntiveAccertamento domandaExtra;
    /**
     * Nothing in this class assigns this list; while it is null, initDomandeExtra,
     * fetchDomandeGroup and loadVerbaleDomandeExtraGroup do nothing.
     */
    protected List<DomandeAggiuntiveAccertamento> domandeExtraGroup;
    protected CheckBox checkBoxDomandaExtra;
    protected EditText editTextDomandaExtra;
    protected CheckBox noSussiste2, yesSussiste2;
    protected EditText noteIntegr;
    protected LinearLayout layoutNote;
    /**
     * Read from the arguments only when isNoteIntegrToShow is true; otherwise it stays null. Both
     * values are copied into the model on every refreshModel.
     */
    protected String note_integr;
    protected boolean isNoteIntegrToShow;
    protected CheckBox yesSussiste, noSussiste, yesAbitano, noAbitano, yesAddress, noAddress;
    protected DBOperation dbOperation = DBOperation.getInstance();
    protected EditText editTextDomanda4, editTextDomanda5, editTextDomamda1,
            editTextDomanda5Osservazioni, editTextDomanda6, editTextDomanda8, editTextDomanda10;
    protected Spinner spinner4, spinner5, spinner6, spinner7Soggetti;
    protected ImageButton imageButtonTakePhoto;
    protected Button aggiungiPersone, aggiungi, conferma, rigetta, annulla;
    /**
     * Track whether the two profession fields of question 7 hold text; addProfessioniModel saves a
     * row only when both are true and clears them after saving.
     */
    protected boolean domandaAValorizzata = false;
    protected boolean domandaBValorizzata = false;
    protected Accertamento accertamento;
    protected DateEditText data;
    protected TimeEditText ora;
    protected Domanda7Adapter adapter;
    /**
     * Passed to the date field in initDataOra as its allowed range.
     */
    protected Calendar minDateValid, maxDateValid;
    private boolean takingPhoto = false;
    private boolean isAddedProfession = false;
    private ConstraintLayout layoutPhotos;
    private RecyclerView recyclerPhoto;
    private PhotoAdapter adapterPhoto;
    /**
     * Boolean extra questions for this page's point, in display order; its indexes match those of
     * checkList, which createMultiCheckbox and loadVerbaleDomandaExtra rely on.
     */
    private List<DomandeAggiuntiveAccertamento> multiCheckboxlist;
    /**
     * Extra questions grouped by point number, rebuilt on each initDomandeAggiuntive call; only
     * the entry for numberOfPoint is rendered.
     */
    private Map<Integer, List<DomandeAggiuntiveAccertamento>> map;
    private List<DomandeAggiuntiveAccertamento> multiEditlist = new ArrayList<>();
    private DialogAccessi dialogAccessi;
    /**
     * Re-entry guard shared by the extra-question checkboxes, so a checkbox unchecked from inside
     * a listener does not run the save logic again.
     */
    private boolean onBindCheck = false;
    private List<CheckBox> checkList = new ArrayList<>();
    private List<EditText> editList = new ArrayList<>();
    /**
     * Key into the grouped extra questions; with the default -1 the lookup normally finds no group
     * and no extra questions are built.
     */
    protected int numberOfPoint = -1;
    /**
     * Relationship answer for the person being added in dialogAltrePersone: 1 for yes, 0 for no,
     * -1 for none. It is held here, not in the report model, until the add button stores it.
     */
    protected int currentRelationshipSelected=-1;
    /**
     * Null when the layout has no such view; both writers check for null before setting text.
     */
    private TextView list_non_reperite_text;
    /**
     * Title of the dialog opened by sceltaPersone; a subclass can assign another string resource.
     */
    protected int titleSceltaPersone = R.string.title_persone_assenti;
    protected int messagePersoneNonTrovate = R.string.label_soggetti_non_trovati;

    /**
     * Order matters: pkAccertamento must be read before refreshAccertamento, which loads the
     * inspection by that key. The note text is read only when the flag says to show it.
     */
    protected void getArgs(){
        Bundle bundle = getArguments();
        pkAccertamento = bundle.getInt(getString(R.string.numero_accertamento_key));
        refreshAccertamento();
        readOnly = bundle.getBoolean(getString(R.string.intent_readonly_key));
        isNoteIntegrToShow = bundle.getBoolean(getString(R.string.note_to_show));
        if(isNoteIntegrToShow){
            note_integr = bundle.getString(getString(R.string.note_integr_desc));
        }

    }

    /**
     * Entry point for filling the widgets, run from onStart and whenever the page becomes visible.
     * When the stored row is missing or this page has never been filled, loadDefault first resets
     * the page's fields. If getModel() is null, the || short-circuits, so isValorizzataPagina is
     * not called on a null model.
     */
    protected void loadVerbale() {
        refreshModel();
        if (getModel() == null || !isValorizzataPagina(getNumeroPagina())){
            // Refresho lo stato se non valorizzato o se è il primo caricamento
            loadDefault(getSteps(), getNumeroPagina());
        }

        // Tablet layout groups questions: page 1 holds date, time and questions 1 to 3; page 2
        // holds 4 to 6; page 3 holds 7; page 4 holds 8 and 9; page 5 holds 10; page 6 holds the
        // final buttons.
        if(Application.isTablet()){
            switch (getNumeroPagina()){
                case 1:
                    loadVerbaleDataeOra();
                    loadVerbaleDomanda1();
                    loadVerbaleDomanda2();
                    loadVerbaleDomanda3();
                    break;
                case 2:
                    loadVerbaleDomanda4();
                    loadVerbaleDomanda5();
                    loadVerbaleDomanda6();
                    break;
                case 3:
                    loadVerbaleDomanda7();
                    break;
                case 4:
                    loadVerbaleDomanda8();
                    loadVerbaleDomanda9();
                    break;
                case 5:
                    loadVerbaleDomanda10();
                    break;
                case 6:
                    loadVerbaleBottoni();
                    break;
            }
        } else {
            // Phone layout has one item per page, shifted by one. For example, page 5 loads
            // question 4 and page 12 loads the buttons; any other page number loads nothing here.
            switch (getNumeroPagina()){
                case 1:
                    loadVerbaleDataeOra();
                    break;
                case 2:
                    loadVerbaleDomanda1();
                    break;
                case 3:
                    loadVerbaleDomanda2();
                    break;
                case 4:
                    loadVerbaleDomanda3();
                    break;
                case 5:
                    loadVerbaleDomanda4();
                    break;
                case 6:
                    loadVerbaleDomanda5();
                    break;
                case 7:
                    loadVerbaleDomanda6();
                    break;
                case 8:
                    loadVerbaleDomanda7();
                    break;
                case 9:
                    loadVerbaleDomanda8();
                    break;
                case 10:
                    loadVerbaleDomanda9();
                    break;
                case 11:
                    loadVerbaleDomanda10();
                    break;
                case 12:
                    loadVerbaleBottoni();
                    break;
            }
        }

        // Runs for every page. It does nothing unless domandeExtraGroup has been set.
        loadVerbaleDomandeExtraGroup();
    }

    /**
     * Page index used both to choose what loadVerbale fills and to pick the matching "filled" flag
     * in the model.
     */
    protected abstract int getNumeroPagina();

    @LayoutRes
    protected abstract int getLayoutRes();

    /**
     * Step ids this page shows. initStep builds the widgets for them and loadDefault resets their
     * model fields, so both must agree on the same ids.
     */
    @NonNull
    protected abstract int[] getSteps();

    protected void loadDefaultInit(){
        // Refresho sempre il modello anche per ri-caricare le domande aggiuntive
        myModel = DBOperation.getInstance().fetchVerbaleIscrizione(pkAccertamento);
    }

    /**
     * Runs on each refreshModel, so the in-memory model always carries the note flag and text from
     * the fragment arguments, whatever the stored row held.
     */
    protected void updateNoteIntegrative(){
        myModel.setShowNote(isNoteIntegrToShow);
        myModel.setNote(note_integr);
    }

    /**
     * Puts each step's fields back to "unanswered": -1 for yes/no and coded answers, null for
     * text. Step 0 instead copies the current date and time field text, so initDataOra must
     * already have run for it. Steps 7, 11, 15 and 100 have no reset. For steps {4, 5}, possession
     * code and description and dwelling code, description and remarks are cleared, then the page
     * is marked filled and saved.
     */
    protected void loadDefault(int steps[], int pagina) {
        loadDefaultInit();

        IscrizioneModel model = getModel();

        for (int step : steps) {
            switch (step){
                case 0:
                    model.setData(data.getText().toString());
                    model.setOra(ora.getText().toString());
                    break;
                case 1:
                    model.setIndirizzoEsattoBool(-1);
                    model.setIndirizzoEsatto(null);
                    break;
                case 2:
                    model.setPersoneAbitanoQuiBool(-1);
                    break;
                case 3:
                    model.setAltrePersoneBool(-1);
                    break;
                case 4:
                    model.setTipoPossessoCod(-1);
                    model.setTipoPossessoDesc(null);
                    break;
                case 5:
                    model.setTipoAbitazioneCod(-1);
                    model.setTipoAbitazioneDesc(null);
                    model.setTipoAbitazioneOss(null);
                    break;
                case 6:
                    model.setMotivoTrasferimentoCod(-1);
                    model.setMotivoTrasferimentoDesc(null);
                    break;
                case 8:
                    model.setIndirizzoAltroConiuge(null);
                    break;
                case 9:
                    model.setDimoraAbitualeBool(-1);
                    break;
                case 10:
                    model.setOsservazioni(null);
                    break;
            }
        }

        // Marking the page before saving means the next loadVerbale for this page finds the flag
        // set and keeps the user's answers instead of resetting them.
        valorizzaPagina(pagina);
        inserModel();
    }

    /**
     * Sets the "filled" flag for a page: tablet pages 1 to 5, phone pages 1 to 11. The button
     * pages (tablet 6, phone 12) have no flag, so isValorizzataPagina returns false for them and
     * loadDefault runs on every load of those pages.
     */
    protected void valorizzaPagina(int step){
        IscrizioneModel model = getModel();
        if(Application.isTablet()){
            switch (step){
                case 1:
                    model.setValorizzataPagina1T(true);
                    break;
                case 2:
                    model.setValorizzataPagina2T(true);
                    break;
                case 3:
                    model.setValorizzataPagina3T(true);
                    break;
                case 4:
                    model.setValorizzataPagina4T(true);
                    break;
                case 5:
                    model.setValorizzataPagina5T(true);
                    break;
            }
        } else {
            switch (step) {
                case 1:
                    model.setValorizzataPagina1P(true);
                    break;
                case 2:
                    model.setValorizzataPagina2P(true);
                    break;
                case 3:
                    model.setValorizzataPagina3P(true);
                    break;
                case 4:
                    model.setValorizzataPagina4P(true);
                    break;
                case 5:
                    model.setValorizzataPagina5P(true);
                    break;
                case 6:
                    model.setValorizzataPagina6P(true);
                    break;
                case 7:
                    model.setValorizzataPagina7P(true);
                    break;
                case 8:
                    model.setValorizzataPagina8P(true);
                    break;
                case 9:
                    model.setValorizzataPagina9P(true);
                    break;
                case 10:
                    model.setValorizzataPagina10P(true);
                    break;
                case 11:
                    model.setValorizzataPagina11P(true);
                    break;
            }
        }

    }

    /**
     * Reads the flags written by valorizzaPagina with the same page mapping; any page without a
     * flag gives false.
     */
    protected boolean isValorizzataPagina(int step){
        IscrizioneModel model = getModel();
        if(Application.isTablet()){
            if(step == 1) return model.isValorizzataPagina1T();
            else if(step == 2) return model.isValorizzataPagina2T();
            else if(step == 3) return model.isValorizzataPagina3T();
            else if(step == 4) return model.isValorizzataPagina4T();
            else if(step == 5) return model.isValorizzataPagina5T();
        } else {
            switch (step) {
                case 1:
                    return model.isValorizzataPagina1P();
                case 2:
                    return model.isValorizzataPagina2P();
                case 3:
                    return model.isValorizzataPagina3P();
                case 4:
                    return model.isValorizzataPagina4P();
                case 5:
                    return model.isValorizzataPagina5P();
                case 6:
                    return model.isValorizzataPagina6P();
                case 7:
                    return model.isValorizzataPagina7P();
                case 8:
                    return model.isValorizzataPagina8P();
                case 9:
                    return model.isValorizzataPagina9P();
                case 10:
                    return model.isValorizzataPagina10P();
                case 11:
                    return model.isValorizzataPagina11P();
            }
        }

        return false;
    }

    /**
     * Replaces the group entry with the fresh copy of the same question (matched by getPkId) from
     * the reloaded model, so the group shows the latest stored answer. indexOf matches by equals;
     * if the entry is not found, nothing changes.
     */
    protected void fetchDomanda(DomandeAggiuntiveAccertamento domandaExtra){
        if(domandaExtra!=null){
            for(DomandeAggiuntiveAccertamento dom : myModel.getAltreDomande()){
                if(dom.getPkId()==domandaExtra.getPkId()){
                    int index = domandeExtraGroup != null ? domandeExtraGroup.indexOf(domandaExtra) : -1;
                    if (index >= 0) domandeExtraGroup.set(index, dom);
                }
            }
        }
    }

    /**
     * Called by refreshModel after each reload so the extra-question group never points at answers
     * from an older model instance.
     */
    protected void fetchDomandeGroup(){
        if (this.domandeExtraGroup != null) {
            for (DomandeAggiuntiveAccertamento dom : this.domandeExtraGroup) {
                fetchDomanda(dom);
            }
        }
    }

    /**
     * Order matters: the note values and the extra-question group are applied to the newly fetched
     * model, not to the one it replaces.
     */
    protected void refreshModel(){
        myModel = dbOperation.fetchVerbaleIscrizione(pkAccertamento);
        updateNoteIntegrative();
        fetchDomandeGroup();
    }

    protected void refreshAccertamento(){
        accertamento = dbOperation.fetchAccertamento(pkAccertamento, true);
    }

    /**
     * Writes the whole current model, so the caller must have refreshed it first or it may
     * overwrite newer values saved by another listener.
     */
    protected void inserModel(){
        dbOperation.insertVerbaleIscrizione(getModel());
    }

    public IscrizioneModel getModel() {
        return myModel;
    }

    /**
     * Runs the checks in order, and each failing check overwrites the message, so the result names
     * the last failure; "ok" means every check passed. For example, with date and time missing and
     * the habitual-residence answer still -1, the residence message is returned. The address check
     * also fails when the address answer is -1, not only when it is 0.
     */
    public String controlloVerbale() {
        refreshModel();
        IscrizioneModel model = getModel();
        String ret = "ok";
        // Ogni controllo successivo sovrascrive il messaggio dei precedenti
        if(model.getDateTime().equals("")) ret = "Data e ora mancanti";
        if (model.isIndirizzoEsattoBool() != 1 &&
                (model.getIndirizzoEsatto() == null || model.getIndirizzoEsatto().equals("")))
            ret = "Indirizzo esatto mancante";
        if (model.isPersoneAbitanoQuiBool() == -1)
            ret = Application.getStaticApplicationContext().getString(R.string.conferma_abitazione_mancante);
        if (model.isAltrePersoneBool() == 1 && model.getAltrePersone().size() == 0)
            ret = "Altre persone mancanti";
        // Possession code 2 is spinner position 3 (code = position - 1 in initDomanda4); that
        // choice needs a description. The dwelling and transfer checks below follow the same
        // mapping.
        if (model.getTipoPossessoCod() == 2 &&
                (model.getTipoPossessoDesc() == null || model.getTipoPossessoDesc().equals("")))
            ret = "Tipo di possesso mancante";
        if (model.getTipoAbitazioneCod() == 1 &&
                (model.getTipoAbitazioneDesc() == null || model.getTipoAbitazioneDesc().equals("")))
            ret = "Tipo abitazione mancante";
        if (model.getMotivoTrasferimentoCod() == 2 &&
                (model.getMotivoTrasferimentoDesc() == null || model.getMotivoTrasferimentoDesc().equals("")))
            ret = "Motivo del trasferimento mancante";
        if (model.isDimoraAbitualeBool() == -1)
            ret = Application.getStaticApplicationContext().getString(R.string.conferma_dimora_abituale_mancante);

        return ret;
    }

    /**
     * es is the result code sent back to the caller: 0 when confirming, 1 when rejecting. The
     * model is saved as not cached and local, and the inspection is marked complete before any
     * sync is offered.
     */
    private void setEsito(final boolean esito, final IscrizioneModel model) {
        final int es = !esito ? 1 : 0;
        model.setCache(false);
        model.setIsLocale(true);
        inserModel();
        dbOperation.setAccertamentoCompletato(pkAccertamento, esito);
        // A sync prompt appears only when auto sync is enabled and the device is online. Declining
        // it returns at once. Accepting sends everything for this inspection, and on failure the
        // screen closes 2000 ms later. On success nothing here closes the screen.
        if (Login.isAutoSyncEnabled() && ConnectivityUtility.isConnected(getContext())) {
            AccertaDialog.show(getActivity(), getResources().getString(R.string.modal_title_sync_now), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Operations operations = new Operations((BaseDrawerActivity)getActivity());
                    operations.sendAllByAcc(pkAccertamento, true, new Operations.WSCallCallback() {
                        @Override
                        public void callback(boolean success) {
                            if (!success) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        goBackAfterComplete(es);
                                    }
                                }, 2000);
                            }

                        }
                    });
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBackAfterComplete(es);
                }
            });
        } else {
            goBackAfterComplete(es);
        }
    }

    /**
     * Validates first. If validation fails, a dialog shows the generic required-fields text joined
     * to the controlloVerbale message, and nothing is saved.
     */
    protected void setEsitoAfterCheck(final boolean esito) {
        String controllo = controlloVerbale();
        final int es = !esito ? 1 : 0;
        final IscrizioneModel model = getModel();
        if (controllo.equals("ok")) {
            // The habitual-residence warning is skipped for the four listed model subclasses.
            boolean controllaDimora = !(model instanceof CancellazioneDaCambioModel
                    || model instanceof IrreperibilitaModel
                    || model instanceof IscrizioneUfficioModel
                    || model instanceof CancellazioneModel);

            // Warns when the residence answer conflicts with the chosen button. For example,
            // confirming (esito true, es 0) with residence answered "no" (0) shows a message with
            // the NO label and the confirm button's text. Accepting the warning completes the
            // report; the dialog's other button (null listener) does nothing.
            if (controllaDimora && model.isDimoraAbitualeBool() == es) {
                String campoOrselezionato = getString(model.isDimoraAbitualeBool() == 1 ? R.string.caps_yes : R.string.caps_no);
                String avviso = (esito ? conferma : rigetta).getText().toString();
                String messaggio = String.format(getString(R.string.dimora_abituale_warning_message), campoOrselezionato, avviso);
                AccertaDialog.show(getActivity(), messaggio, view -> {
                    setEsito(esito, model);
                }, null);
            } else {
                setEsito(esito, model);
            }
        } else {
            AccertaDialog.show(getActivity(), getResources().getString(R.string.msg_campi_obbligatori) + " - " + controllo, null, null);
        }
    }

    /**
     * Returns the result code in the "result" extra with RESULT_OK, asks any registered list
     * callback to refresh, and closes the host activity.
     */
    protected void goBackAfterComplete(int esito) {
        Intent output = new Intent();
        output.putExtra("result", esito);
        getActivity().setResult(Activity.RESULT_OK, output);
        if (ListCallbackManager.getInstance().getCallback() != null) {
            ListCallbackManager.getInstance().getCallback().refresh();
        }
        getActivity().finish();
    }

    /**
     * Same confirmation text as confermaVerbale; accepting passes false, which leads to result
     * code 1.
     */
    protected void rigettaVerbale() {
        AccertaDialog.show(getActivity(), "Confermare l'accertamento corrente?", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEsitoAfterCheck(false);

            }
        }, null);
    }

    /**
     * Skips validation entirely: the report is cancelled in the database and the activity closes
     * with result code 3.
     */
    protected void annullaVerbale() {
        AccertaDialog.show(getActivity(), "Vuoi annullare l'accertamento corrente?", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dbOperation.annullaVerbale(pkAccertamento);
                Intent output = new Intent();
                output.putExtra("result", 3);
                getActivity().setResult(Activity.RESULT_OK, output);
                getActivity().finish();
            }
        }, null);
    }

    /**
     * If no camera app can handle the intent, nothing happens and the user gets no message.
     */
    protected void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {

            // Generate the Uri where the photo should go
            PhotoHelper.getInstance().generateUri(pkAccertamento, getContext().getApplicationContext());
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoHelper.getInstance().getCurrentPhotoUri());
            PhotoHelper.getInstance().setTakingPhoto(true);
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * Accepting passes true, which leads to result code 0 if validation and the residence warning
     * are passed.
     */
    protected void confermaVerbale() {
        AccertaDialog.show(getActivity(), "Confermare l'accertamento corrente?", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEsitoAfterCheck(true);
            }
        }, null);
    }

    /**
     * Mostra la dialog per aggiungere una nuova persona al nucleo familiare
     */
    protected void dialogAltrePersone() {
        // The dialog cannot be cancelled by touching outside it. On dismiss it hides the keyboard
        // and reports user interaction to the activity; on show it stops the BaseActivity timer,
        // so the host must be a BaseActivity.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .titleColorRes(R.color.primary_color)
                .titleGravity(GravityEnum.CENTER)
                .title(R.string.title_aggiungi_persone)
                .negativeText(R.string.label_ok)
                .cancelable(false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        getActivity().onUserInteraction();
                    }
                })
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        ((BaseActivity) getActivity()).stopTimer();
                    }
                })
                .customView(R.layout.popup_aggiungi_persone, true)
                .show();

        // Disabilito il pulsante di conferma della dialog
        dialog.getView().findViewById(R.id.md_buttonDefaultPositive).setEnabled(false);

        Button btnPanoramica = dialog.getView().findViewById(R.id.btnPanoramica);

        View view = dialog.getCustomView();
        final LinearLayout header = view.findViewById(R.id.header_container);
        // Edittext per il nome e cognome della persona
        final EditText editText = view.findViewById(R.id.edittext_popup_nome_cognome);
        // The add button is enabled only while the name field is non-empty.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().equals("")) {
                    dialog.getView().findViewById(R.id.btn_aggiungi_persona).setEnabled(false);
                } else {
                    dialog.getView().findViewById(R.id.btn_aggiungi_persona).setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Online, it first asks the web service whether this address has accesses and opens the
        // picker only if the list is non-empty; otherwise a snackbar shows the service error or
        // the no-overviews text. Offline, it opens the picker directly without checking.
        btnPanoramica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isNetworkAvailable(getActivity())) {
                    FamilyAccessOperation wsIndirizzoGetAccessi = new FamilyAccessOperation(accertamento.getId_indirizzo());
                    wsIndirizzoGetAccessi.addParams(new HashMap<>());
                    WebServiceTask accessoGetTask = new WebServiceTask(wsIndirizzoGetAccessi, getActivity(), true, true);
                    accessoGetTask.setWebServiceTaskListener(new WebServiceTaskListener<List<Accesso>>() {
                        @Override
                        public void onWebServiceTaskCompletato(WebServiceTaskResult<List<Accesso>> result) {
                            if (result.isCompletedWithoutError() && !result.getData().isEmpty()) {
                                presentModalAccess(editText);
                            } else {
                                String msg;
                                if (!result.isCompletedWithoutError()) {
                                    msg = result.getMessageForUser();
                                } else {
                                    msg = getString(R.string.no_panoramiche);
                                }
                                Snackbar.make(getActivity().findViewById(R.id.drawer_container), msg, Snackbar.LENGTH_LONG).show();
                            }
                        }
                    });
                    accessoGetTask.execute();
                } else {
                    presentModalAccess(editText);
                }
            }
        });

        final CheckBox yesRel = view.findViewById(R.id.checkYesRelationship);
        final CheckBox noRel = view.findViewById(R.id.checkNoRelationship);

        // In read-only mode the name field and both relationship boxes are disabled.
        if (readOnly) {
            editText.setEnabled(false);
            yesRel.setEnabled(false);
            noRel.setEnabled(false);

        }

        // Parentela selezionata per la persona
        currentRelationshipSelected=-1;
        // Stores the 1/0/-1 answer in the field instead of the model. The shared listener still
        // reloads and saves the report model around this callback, but this callback changes only
        // the field.
        initYesNoCheckbox(yesRel, noRel, new YesNoOnCheckedChange() {
            @Override
            public void onCheckChange(boolean isChecked, boolean isYes) {
            }

            @Override
            public void onSaveResult(IscrizioneModel model, int value) {
                currentRelationshipSelected = value;
            }
        });


        // Recycler che contiene il nome delle persone aggiunte al nucleo familiare
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_persone_aggiunte);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final PersoneAggiunteAdapter adapter = new PersoneAggiunteAdapter(getActivity(), pkAccertamento, readOnly);

        // Listener sull'adapter per la visibilità dell'header
        adapter.setOnSwapData(new BaseAdapter.OnSwapData<AltrePersoneModel>() {
            @Override
            public void onSwap(List<AltrePersoneModel> list) {
                if (list.size() == 0) {
                    header.setVisibility(View.INVISIBLE);
                } else {
                    header.setVisibility(View.VISIBLE);
                }
            }
        });

        List<AltrePersoneModel> persone = dbOperation.fetchAltrePersone(pkAccertamento);
        recyclerView.setAdapter(adapter);
        adapter.swapData(persone);

        // Pulsante per aggiungere una persona al nucleo familiare
        Button parentelaButton = view.findViewById(R.id.btn_aggiungi_persona);
        // Compares the typed name exactly (case-sensitive) with each stored name and stops with a
        // snackbar on a match. Otherwise it stores the person with the current relationship,
        // reloads the list and clears the inputs.
        parentelaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AltrePersoneModel model = new AltrePersoneModel();
                // Controllo se nella lista ho già una persona con lo stesso nome
                for (AltrePersoneModel soggetto : dbOperation.fetchAltrePersone(pkAccertamento)) {
                    Log.d("", "");
                    if (soggetto.getNominativo().equals(editText.getText().toString())) {
                        Snackbar.make(dialog.getView(), "Hai gia inserito questa persona nell'elenco!", Snackbar.LENGTH_LONG).show();
                        return;
                    }
                }
                model.setNominativo(editText.getText().toString());
                model.setRelazione(currentRelationshipSelected);
                model.setPkAccertamento(pkAccertamento);
                dbOperation.insertAltraPersona(model);
                List<AltrePersoneModel> persone = dbOperation.fetchAltrePersone(pkAccertamento);
                adapter.swapData(persone);
                editText.setText("");
                // Unchecking a box fires the shared listener, which already sets the relationship
                // to -1; the explicit reset below also covers the case where neither box was
                // checked.
                yesRel.setChecked(false);
                noRel.setChecked(false);
                currentRelationshipSelected=-1;

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });

        // Keeps the keyboard from opening by itself when the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Opens the selectable access list for this inspection. The chosen value is written into the
     * name field, and its text watcher then enables the add button.
     */
    private void presentModalAccess(final EditText editText) {
        Bundle args = new Bundle();
        args.putInt(getString(R.string.numero_accertamento_key), pkAccertamento);
        args.putBoolean(getString(R.string.key_selectable), true);
        dialogAccessi = new DialogAccessi();
        dialogAccessi.setCallback(new AccessiCallback() {
            @Override
            public void returnAccess(String tessera) {
                editText.setText(tessera);
            }
        });
        dialogAccessi.setArguments(args);
        dialogAccessi.show(getFragmentManager(), "DialogDelete");
    }

    /**
     * dismissAllowingStateLoss avoids the exception a normal dismiss can raise after the fragment
     * state has been saved.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dialogAccessi != null) {
            dialogAccessi.dismissAllowingStateLoss();
        }
    }

    /**
     * The pager can call this before onCreateView; the -1 check prevents loading before getArgs
     * has set the key.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && pkAccertamento != -1) {
            loadVerbale();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadVerbale();
    }

    /**
     * getArgs must run first because several init steps read the database by pkAccertamento, for
     * example the subject spinner, the non-resident list and the button labels.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArgs();
        @LayoutRes int layout = getLayoutRes();
        // Inflate the layout for this fragment

        View view = inflater.inflate(layout, container, false);
        int[] steps = getSteps();

        // The boolean extra questions are collected again by initDomandeAggiuntive for the new
        // view, so the old entries are cleared to avoid duplicates.
        if (this.multiCheckboxlist != null)
            this.multiCheckboxlist.clear();

        for (int step : steps) {
            Log.d("STEP", "" + step);
            initStep(view, step);
        }
        return view;
    }

    /**
     * Lets the user pick which subjects of the inspection do not live at the address. The stored
     * choices are preselected, and OK replaces them completely.
     */
    public void sceltaPersone (){
        MaterialDialog dialog;

        dialog = new MaterialDialog.Builder(getActivity())
                .titleColorRes(R.color.primary_color)
                .title(titleSceltaPersone)
                .negativeText(R.string.label_annulla)
                .titleGravity(GravityEnum.CENTER)
                .positiveText(R.string.label_ok)
                .cancelable(false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Delete-then-insert stores exactly the selected set; with nothing
                        // selected, every stored choice is removed.
                        RecyclerView recyclerViewPersone = (RecyclerView)dialog.getCustomView().findViewById(R.id.recyclerview_assenti);
                        PersoneAssentiAdapter adapterPersone = (PersoneAssentiAdapter) recyclerViewPersone.getAdapter();
                        DBOperation.getInstance().deletePersoneNonRisiede(pkAccertamento);
                        for (PersonaAssenteViewModel model : adapterPersone.getSelectedItems()) {
                            DBOperation.getInstance().insertPersonaNonRisiede(pkAccertamento, model.getIdPersona());
                        }
                        // Builds "surname name" entries separated by ", ", with no separator after
                        // the last; two subjects give "surname1 name1, surname2 name2".
                        String persone = "";
                        List<Soggetto> soggetti = DBOperation.getInstance().fetchPersoneNonResidenti(pkAccertamento);
                        for (Soggetto s : soggetti) {
                            persone += s.getCognome()+ " " + s.getNome() + (soggetti.indexOf(s) != soggetti.size() - 1 ? ", " : "");
                        }
                        if (list_non_reperite_text != null) {
                            list_non_reperite_text.setText(persone);
                        }
                    }
                })
                .customView(R.layout.popup_persone_assenti, true)
                .show();

        RecyclerView recyclerViewPersone = (RecyclerView) dialog.getCustomView().findViewById(R.id.recyclerview_assenti);
        PersoneAssentiAdapter adapterPersone = new PersoneAssentiAdapter(getActivity());

        recyclerViewPersone.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewPersone.setAdapter(adapterPersone);
        List<PersonaAssenteViewModel> list = DBOperation.getInstance().getSoggettiAccertamento(pkAccertamento);
        adapterPersone.swapData(list);

        // Preselects a row for every stored subject whose idPersona matches, using the row's index
        // in the adapter list.
        List<Soggetto> personeNonResidenti = DBOperation.getInstance().fetchPersoneNonResidenti(pkAccertamento);
        for (PersonaAssenteViewModel soggetto : list) {
            for (Soggetto persona : personeNonResidenti) {
                if (persona.getIdPersona() == soggetto.getIdPersona()){
                    adapterPersone.toggleSelection(list.indexOf(soggetto));
                }
            }
        }
    }

    /**
     * Maps step ids to widget setup: 0 date/time, 1 to 10 questions, 11 final buttons, 15 notes,
     * 100 extra questions. Any other id builds nothing.
     */
    protected void initStep(final View view, int step) {
        switch (step){
            case 0:
                initDataOra(view); break;
            case 1:
                initDomanda1(view); break;
            case 2:
                initDomanda2(view); break;
            case 3:
                initDomanda3(view); break;
            case 4:
                initDomanda4(view); break;
            case 5:
                initDomanda5(view); break;
            case 6:
                initDomanda6(view); break;
            case 7:
                initDomanda7(view); break;
            case 8:
                initDomanda8(view); break;
            case 9:
                initDomanda9(view); break;
            case 10:
                initDomanda10(view); break;
            case 11:
                initBottoniFinali(view); break;
            case 100:
                initDomandeExtra(view); break;
            case 15:
                initNote(view); break;

        }
    }

    protected void initDomandeExtra(View view) {
        if (domandeExtraGroup != null) {
            initDomandeAggiuntive(view);
        }
    }

    /**
     * The date and time watchers save on every edit, including setText calls made while loading,
     * so loading writes the shown values back.
     */
    protected void initDataOra(View view) {
        getMinDate();
        getMaxDate();
        data = view.findViewById(R.id.edittext_iscrizione_date);
        data.setMinDateValid(minDateValid);
        data.setMaxDateValid(maxDateValid);
        data.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshModel();
                getModel().setData(editable.toString());
                inserModel();
            }
        });

        ora = (TimeEditText) view.findViewById(R.id.edittext_iscrizione_ora);
        ora.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshModel();
                getModel().setOra(editable.toString());
                inserModel();
            }
        });
    }

    /**
     * Free-text address field; the yes/no pair stores 1 or 0 in IndirizzoEsattoBool.
     */
    protected void initDomanda1(View view) {
        yesAddress = view.findViewById(R.id.checkYesAddress);
        noAddress = view.findViewById(R.id.checkNoAddress);
        editTextDomamda1 = view.findViewById(R.id.edittext_domanda1_iscrizione);
        editTextDomamda1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshModel();
                getModel().setIndirizzoEsatto(editable.toString());
                inserModel();
            }
        });

        // The text field is visible only while "no" is checked. Checking or unchecking "yes", or
        // unchecking "no", hides it.
        initYesNoCheckbox(yesAddress, noAddress, new YesNoOnCheckedChange() {
            @Override
            public void onCheckChange(boolean isChecked, boolean isYes) {
                if (isYes) {
                    editTextDomamda1.setVisibility(View.INVISIBLE);
                } else if (isChecked) {
                    editTextDomamda1.setVisibility(View.VISIBLE);
                } else {
                    editTextDomamda1.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onSaveResult(IscrizioneModel model, int value) {
                model.setIndirizzoEsattoBool(value);
            }
        });
    }

    /**
     * Makes a yes/no pair behave like a three-state answer: 1 for yes, 0 for no, -1 for neither.
     * Each box is tagged with both ids so one listener can tell which box fired.
     */
    protected void initYesNoCheckbox(CheckBox yesCheckBox, CheckBox noCheckBox, final YesNoOnCheckedChange callback) {
        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                int yesTag = (int) compoundButton.getTag(R.string.key_yes_id);
                int noTag = (int) compoundButton.getTag(R.string.key_no_id);
                int value = -1;

                // Checking yes while no is checked unchecks no. That fires this listener for no
                // first, saving -1; then the outer call refreshes and saves 1, so the final stored
                // value is 1.
                if (compoundButton.getId() == yesTag) {
                    if (isChecked)
                        noCheckBox.setChecked(false);
                    value = isChecked ? 1 : -1;
                } else if (compoundButton.getId() == noTag) {
                    if (isChecked)
                        yesCheckBox.setChecked(false);
                    value = isChecked ? 0 : -1;
                }

                // The refresh happens after the value is computed, so the callback writes into the
                // model that already holds the nested call's save.
                refreshModel();
                IscrizioneModel model = getModel();
                if (callback != null) {
                    callback.onCheckChange(isChecked, compoundButton.getId() == yesTag);
                    callback.onSaveResult(model, value);
                }
                inserModel();
            }
        };
        if (yesCheckBox != null) {
            yesCheckBox.setTag(R.string.key_yes_id, yesCheckBox.getId());
            yesCheckBox.setTag(R.string.key_no_id, noCheckBox.getId());
            yesCheckBox.setOnCheckedChangeListener(checkListener);
        }

        if (noCheckBox != null) {
            noCheckBox.setTag(R.string.key_yes_id, yesCheckBox.getId());
            noCheckBox.setTag(R.string.key_no_id, noCheckBox.getId());
            noCheckBox.setOnCheckedChangeListener(checkListener);
        }
    }

    /**
     * Same exclusive behaviour as initYesNoCheckbox, with its own listener. Unchecking either box
     * stores -1, and the nested uncheck of the other box saves first, so the outer value is saved
     * last.
     */
    protected void initDomanda2(View view) {
        yesAbitano = view.findViewById(R.id.checkYesAbitano);
        noAbitano = view.findViewById(R.id.checkNoAbitano);
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int value = -1;
                switch (compoundButton.getId()) {
                    case R.id.checkYesAbitano:
                        if (b) {
                            value = 1;
                            noAbitano.setChecked(false);
                        }
                        break;
                    case R.id.checkNoAbitano:
                        if (b) {
                            value = 0;
                            yesAbitano.setChecked(false);
                        }
                        break;
                }

                refreshModel();
                getModel().setPersoneAbitanoQuiBool(value);
                inserModel();
            }
        };
        if (yesAbitano != null) {
            yesAbitano.setOnCheckedChangeListener(listener);
        }
        if (noAbitano != null) {
            noAbitano.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Unchecking one box stores whatever the other box shows. For example, checking no while yes
     * is checked unchecks yes; the nested call already sees no checked and stores 0, then the
     * outer call stores 0 too. The add-persons button is enabled only while yes is checked.
     */
    protected void initDomanda3(View view) {
        yesSussiste = view.findViewById(R.id.checkYesSussiste);
        noSussiste = view.findViewById(R.id.checkNoSussiste);
        aggiungiPersone = view.findViewById(R.id.btn_aggiungi_persone);
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                refreshModel();
                IscrizioneModel model = getModel();
                int value = -1;
                switch (compoundButton.getId()) {
                    case R.id.checkYesSussiste:
                        if (b) {
                            value = 1;
                            noSussiste.setChecked(false);
                            aggiungiPersone.setEnabled(true);
                        } else {
                            value = noSussiste.isChecked() ? 0 : -1;
                            aggiungiPersone.setEnabled(false);
                        }
                        break;
                    case R.id.checkNoSussiste:
                        if (b) {
                            value = 0;
                            yesSussiste.setChecked(false);
                            aggiungiPersone.setEnabled(false);
                        } else {
                            value = yesSussiste.isChecked() ? 1 : -1;
                            aggiungiPersone.setEnabled(false);
                        }
                        break;
                }
                model.setAltrePersoneBool(value);
                inserModel();
            }
        };
        if (yesSussiste != null)
            yesSussiste.setOnCheckedChangeListener(listener);
        if (noSussiste != null)
            noSussiste.setOnCheckedChangeListener(listener);
        if (aggiungiPersone != null) {
            aggiungiPersone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogAltrePersone();
                }
            });
        }
    }

    /**
     * Position 0 is the placeholder and stores code -1. Any other position stores position - 1,
     * and only the last entry shows the free-text field, and only when editable.
     */
    protected void initDomanda4(View view) {
        spinner4 = view.findViewById(R.id.spinner_domanda4_iscrizione);
        final String[] valoriDomanda4 = getResources().getStringArray(R.array.spinner_domanda_4);

        Utility.setEmptyStringsIfNull(valoriDomanda4);
        spinner4.setAdapter(new SpinnerAdapter(getActivity(), valoriDomanda4));
        editTextDomanda4 = view.findViewById(R.id.edittext_domanda4_iscrizione);
        editTextDomanda4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshModel();
                // Text equal to the placeholder entry is stored as an empty string.
                getModel().setTipoPossessoDesc(editable.toString().equals(valoriDomanda4[0])? "" : editable.toString());
                inserModel();
            }
        });
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0) {
                    editTextDomanda4.setVisibility(View.INVISIBLE);
                    refreshModel();
                    IscrizioneModel model = getModel();
                    model.setTipoPossessoCod(-1);
                    inserModel();
                } else {
                    if (position == valoriDomanda4.length - 1) {
                        if (!readOnly) {
                            editTextDomanda4.setVisibility(View.VISIBLE);
                        }
                    } else {
                        editTextDomanda4.setVisibility(View.INVISIBLE);
                    }
                    refreshModel();
                    IscrizioneModel model = getModel();
                    model.setTipoPossessoCod(position - 1);
                    inserModel();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Same placeholder and code mapping as question 4, for dwelling type; the separate remarks
     * field is saved as typed.
     */
    protected void initDomanda5(View view) {
        spinner5 = view.findViewById(R.id.spinner_domanda5_iscrizione);
        final String[] valoriDomanda5 = getResources().getStringArray(R.array.spinner_domanda_5);
        Utility.setEmptyStringsIfNull(valoriDomanda5);
        spinner5.setAdapter(new SpinnerAdapter(getActivity(), valoriDomanda5));
        editTextDomanda5 = view.findViewById(R.id.edittext_domanda5_iscrizione);
        editTextDomanda5Osservazioni = view.findViewById(R.id.edittext_osservazioni_domanda5_iscrizione);
        spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0) {
                    editTextDomanda5.setVisibility(View.INVISIBLE);
                    refreshModel();
                    IscrizioneModel model = getModel();
                    model.setTipoAbitazioneCod(-1);
                    inserModel();
                } else {
                    if (position == valoriDomanda5.length - 1) {
                        if (!readOnly) {
                            editTextDomanda5.setVisibility(View.VISIBLE);
                        }
                    } else {
                        editTextDomanda5.setVisibility(View.INVISIBLE);
                    }
                    refreshModel();
                    IscrizioneModel model = getModel();
                    model.setTipoAbitazioneCod(position - 1);
                    inserModel();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        editTextDomanda5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshModel();
                getModel().setTipoAbitazioneDesc(editable.toString().equals(valoriDomanda5[0])? "" : editable.toString());
                inserModel();
            }
        });
        editTextDomanda5Osservazioni.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshModel();
                getModel().setTipoAbitazioneOss(editable.toString());
                inserModel();
            }
        });
    }

    /**
     * Same placeholder and code mapping as question 4, for transfer reason, with the free-text
     * field on the last entry.
     */
    protected void initDomanda6(View view) {
        spinner6 = view.findViewById(R.id.spinner_domanda6_iscrizione);
        final String valoriDomanda6[] = getResources().getStringArray(R.array.spinner_domanda_6);
        Utility.setEmptyStringsIfNull(valoriDomanda6);
        spinner6.setAdapter(new SpinnerAdapter(getActivity(), valoriDomanda6));
        editTextDomanda6 = view.findViewById(R.id.edittext_domanda6_iscrizione);
        spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0) {

                    editTextDomanda6.setVisibility(View.INVISIBLE);
                    refreshModel();
                    IscrizioneModel model = getModel();
                    model.setMotivoTrasferimentoCod(-1);
                    inserModel();
                } else {
                    if (position == valoriDomanda6.length - 1) {
                        if (!readOnly) {
                            editTextDomanda6.setVisibility(View.VISIBLE);
                        }
                    } else {
                        editTextDomanda6.setVisibility(View.INVISIBLE);
                    }
                    refreshModel();
                    IscrizioneModel model = getModel();
                    model.setMotivoTrasferimentoCod(position - 1);
                    inserModel();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        editTextDomanda6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshModel();
                getModel().setMotivoTrasferimentoDesc(editable.toString().equals(valoriDomanda6[0]) ? "" : editable.toString());
                inserModel();
            }
        });
    }

    /**
     * Professions are stored as separate rows per subject. The subject spinner's prompt tracks the
     * selected name because addProfessioniModel reads the name from the prompt.
     */
    protected void initDomanda7(View view) {
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerview_domanda7_iscrizione);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final EditText domanda7A = view.findViewById(R.id.edittext_domanda7_a_iscrizione);
        final EditText domanda7B = view.findViewById(R.id.edittext_domanda7_b_iscrizione);
        spinner7Soggetti = (Spinner) view.findViewById(R.id.spinner_domanda7_soggetti);
        final SpinnerItem spinnerItem = DBOperation.getInstance().getSoggettiSpinner(pkAccertamento);
        spinner7Soggetti.setAdapter(new SpinnerAdapter2(getActivity(), spinnerItem.getNamesArray(), spinnerItem.getIdsArray(), spinnerItem.getMalesArray()));
        // With no subjects the prompt is not set and the spinner has nothing to select, so no
        // profession can be saved.
        if (spinnerItem.getNamesArray().length > 0) {
            spinner7Soggetti.setPrompt(spinnerItem.getNamesArray()[0]);
        }
        spinner7Soggetti.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spinner7Soggetti.setPrompt(spinnerItem.getNamesArray()[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        aggiungi = view.findViewById(R.id.btn_aggiungi_domanda7_iscrizione);
        adapter = new Domanda7Adapter(getActivity(), pkAccertamento, readOnly, spinner7Soggetti.getSelectedItemPosition() >= 0 ? spinnerItem.getNamesArray()[spinner7Soggetti.getSelectedItemPosition()] : "");
        recyclerView.setAdapter(adapter);
        domanda7A.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The add button follows only the profession flag; the place flag is ignored by
                // abilitaPulsante.
                domandaAValorizzata = !charSequence.toString().equals("");
                abilitaPulsante(domanda7A, domanda7B);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        // Losing focus on either field tries to save, which succeeds only when both fields are
        // flagged as filled.
        domanda7A.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    addProfessioniModel(domanda7A, domanda7B);
                }
            }
        });

        domanda7B.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    addProfessioniModel(domanda7A, domanda7B);
                }
            }
        });
        domanda7B.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                domandaBValorizzata = !charSequence.toString().equals("");
                abilitaPulsante(domanda7A, domanda7B);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        aggiungi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the button, a profession alone is enough: the place flag is forced true, so
                // a row with an empty place can be stored.
                if(domandaAValorizzata)
                    domandaBValorizzata = true;
                addProfessioniModel(domanda7A, domanda7B);
            }
        });
        if (readOnly) {
            domanda7A.setEnabled(false);
            domanda7B.setEnabled(false);
        }
    }

    /**
     * A row is saved only when both flags are set and a subject is selected. After saving, the list is re-read from the
     * database, and the fields and flags are cleared so that the next focus change does not save
     * the same row again.
     */
    private void addProfessioniModel(EditText domanda, EditText luogo) {
        if (domandaAValorizzata && domandaBValorizzata && spinner7Soggetti.getSelectedItemPosition() >= 0) {
            ProfessioneModel model = new ProfessioneModel();
            model.setProfessione(domanda.getText().toString());
            model.setLuogo(luogo.getText().toString());
            model.setPkAccertamento(pkAccertamento);
            // The id comes from the adapter at the selected position, while the name comes from
            // the prompt kept in sync by the selection listener.
            int idSoggetto = ((SpinnerAdapter2) spinner7Soggetti.getAdapter()).getIdSelected(spinner7Soggetti.getSelectedItemPosition());
            model.setNominativo(spinner7Soggetti.getPrompt().toString());
            model.setIdPersona(idSoggetto);
            dbOperation.insertProfessione(model);
            isAddedProfession = true;
            List<ProfessioneModel> lista = dbOperation.fetchProfessioni(pkAccertamento);
            adapter.swapData(lista);
            domanda.setText("");
            luogo.setText("");
            domandaAValorizzata = false;
            domandaBValorizzata = false;
            KeyboardManager.hideKeyboard(getActivity());
        }
    }

    /**
     * Every edit is saved to the model's IndirizzoAltroConiuge field.
     */
    protected void initDomanda8(View view) {
        editTextDomanda8 = view.findViewById(R.id.edittext_domanda8_iscrizione);
        editTextDomanda8.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshModel();
                getModel().setIndirizzoAltroConiuge(editable.toString());
                inserModel();
            }
        });
    }

    /**
     * Unlike the other yes/no pairs, the opposite box is unchecked with its listener detached
     * (this is the listener itself), so no nested save runs. Unchecking a box directly stores -1.
     */
    protected void initDomanda9(View view) {
        yesSussiste2 = view.findViewById(R.id.checkYesSussiste2);
        noSussiste2 = view.findViewById(R.id.checkNoSussiste2);

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                refreshModel();
                IscrizioneModel model = getModel();
                int value = -1;
                switch (compoundButton.getId()) {
                    case R.id.checkYesSussiste2:
                        if (b) {
                            value = 1;
                            noSussiste2.setOnCheckedChangeListener(null);
                            noSussiste2.setChecked(false);
                            noSussiste2.setOnCheckedChangeListener(this);

                        }
                        break;
                    case R.id.checkNoSussiste2:
                        if (b) {
                            value = 0;
                            yesSussiste2.setOnCheckedChangeListener(null);
                            yesSussiste2.setChecked(false);
                            yesSussiste2.setOnCheckedChangeListener(this);
                        }
                        break;
                }
                model.setDimoraAbitualeBool(value);
                inserModel();
            }
        };
        if (yesSussiste2 != null)
            yesSussiste2.setOnCheckedChangeListener(listener);
        if (noSussiste2 != null)
            noSussiste2.setOnCheckedChangeListener(listener);
    }

    /**
     * The notes area is shown only when the arguments ask for it. The stored text is set before
     * the watcher is attached, so filling it does not trigger a save. Each edit is written both
     * through insertNote and inside the model.
     */
    protected void initNote(View view) {
        layoutNote = view.findViewById(R.id.layout_note);
        if(isNoteIntegrToShow){
            layoutNote.setVisibility(View.VISIBLE);
            noteIntegr = view.findViewById(R.id.edit_note_integr);
            noteIntegr.setText(note_integr);
            noteIntegr.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    refreshModel();
                    IscrizioneModel model = getModel();
                    model.setNote(editable.toString());
                    dbOperation.insertNote(pkAccertamento, model.getNote());
                    inserModel();
                }
            });
        } else {
            layoutNote.setVisibility(View.GONE);
        }
    }

    /**
     * Besides the remarks field, this shows the current list of non-resident subjects and opens
     * sceltaPersone when the optional button exists.
     */
    protected void initDomanda10(View view) {
        editTextDomanda10 = view.findViewById(R.id.edittext_domanda10_iscrizione);
        editTextDomanda10.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshModel();
                getModel().setOsservazioni(editable.toString());
                inserModel();
            }
        });
        list_non_reperite_text = (TextView) view.findViewById(R.id.list_non_reperite_text);
        String persone = "";
        List<Soggetto> soggetti = DBOperation.getInstance().fetchPersoneNonResidenti(pkAccertamento);
        for (Soggetto s : soggetti) {
            persone += s.getCognome()+ " " + s.getNome() + (soggetti.indexOf(s) != soggetti.size() - 1 ? ", " : "");
        }
        if (list_non_reperite_text != null)
            list_non_reperite_text.setText(persone);
        final Button button = (Button) view.findViewById(R.id.button_non_resid);
        if(button != null){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sceltaPersone();
            }
        });
        }
    }

    /**
     * The host must be a VerbaleAccertamentoActivity. Photo flow: the button asks the activity for
     * permission, a grant calls takePhoto, and the activity later reports the capture through the
     * listener set below.
     */
    protected void initBottoniFinali(View view) {
        conferma = (Button) view.findViewById(R.id.btn_conferma_accertamento);
        rigetta = (Button) view.findViewById(R.id.btn_rigetta_accertamento);
        annulla = (Button) view.findViewById(R.id.btn_annulla_accertamento);
        imageButtonTakePhoto = view.findViewById(R.id.btn_add_photo);

        recyclerPhoto = view.findViewById(R.id.recycler_photo);
        layoutPhotos = view.findViewById(R.id.layout_photos);
        recyclerPhoto.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Labels depend on how many family members the inspection has, so they are set when the
        // view is built.
        changeTextButton();

        ((VerbaleAccertamentoActivity) getActivity()).setCustomPermissionListener(new CustomPermissionHelper.CustomPermissionListener() {
            @Override
            public void onPermissionRejected() {
                DialogHelper.alert(getActivity(), "Attenzione", "Per scattare foto e registrare video è necessario accettare i permessi.");
            }

            @Override
            public void onPermissionGranted() {
                takePhoto();
            }
        });

        ((VerbaleAccertamentoActivity) getActivity()).setPhotoTakedListener(new VerbaleAccertamentoActivity.PhotoTakedListener() {
            @Override
            public void onPhotoTaked(boolean isTaked) {
                // Acts only on captures started by takePhoto. A taken photo is scaled with 720 as
                // argument, stored for this inspection and shown; a cancelled capture has its
                // empty file deleted. The URI is reset in both cases.
                if (PhotoHelper.getInstance().isTakingPhoto()) {
                    File photoFile = null;
                    String currentPhotoPath = null;

                    photoFile = PhotoHelper.getInstance().getFileFromUri(pkAccertamento);
                    if (photoFile != null && photoFile.exists()) {
                        if (isTaked) {

                            currentPhotoPath = photoFile.getAbsolutePath();

                            if (currentPhotoPath != null && !currentPhotoPath.isEmpty()) {
                                PhotoHelper.scaleImage(currentPhotoPath, 720);
                                DBOperation.getInstance().addNewPhoto(pkAccertamento, currentPhotoPath);
                                PhotoHelper.getInstance().setTakingPhoto(false);
                                loadPhoto();
                            } else {
                                throw new RuntimeException();
                            }
                        } else {
                            photoFile.delete();
                        }
                    }
                    PhotoHelper.getInstance().resetUri();
                } else {
                    Log.d("", "");
                }
            }
        });

        imageButtonTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((VerbaleAccertamentoActivity) getActivity()).askPermission();
            }
        });

        // The model is refreshed before the confirmation dialog; controlloVerbale refreshes it
        // again when validation runs.
        conferma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshModel();
                confermaVerbale();
            }
        });
        rigetta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshModel();
                rigettaVerbale();
            }
        });
        annulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                annullaVerbale();
            }
        });
    }

    /**
     * Only the questions grouped under numberOfPoint are built. Text and integer questions get
     * labelled fields at once. Boolean ones are collected and become a single checkbox when there
     * is exactly one, or a mutually exclusive set when there are more.
     */
    protected void initDomandeAggiuntive(View view) {
        LinearLayout layoutBool = view.findViewById(R.id.layout_bool);
        LinearLayout layoutString = view.findViewById(R.id.layout_string);
        LinearLayout layoutInt = view.findViewById(R.id.layout_int);

        refreshModel();

        map = Utility.groupDomAggiuntive(myModel.getAltreDomande());
        if (multiCheckboxlist == null) {
            multiCheckboxlist = new ArrayList<>();
        }

        List<DomandeAggiuntiveAccertamento> domande = map.get(numberOfPoint);
        Log.d("", "");
        // Stops when this page's point has no extra questions.
        if (domande == null) return;

        boolean hasBool = false;
        for (DomandeAggiuntiveAccertamento domanda : domande) {
            if (domanda.getQuestionType() == QuestionType.BOOLEAN) {
                multiCheckboxlist.add(domanda);
                hasBool = true;
            }
            if (domanda.getQuestionType() == QuestionType.STRING) {
                createTextView(layoutString, domanda, false);
            }
            if (domanda.getQuestionType() == QuestionType.INTEGER) {
                createTextView(layoutInt, domanda, true);
            }
        }

        if (multiCheckboxlist != null && hasBool) {
            if (multiCheckboxlist.size() > 1) {
                createMultiCheckbox(layoutBool);
            } else {
                createSingleCheckbox(layoutBool, multiCheckboxlist.get(0));
            }
        }
    }

    /**
     * The watcher is attached before any stored answer is set, so showing a stored answer saves it
     * again unchanged. INTEGER questions get a numeric keyboard, and the field is tagged with the
     * question text.
     */
    private void createTextView(LinearLayout layout, final DomandeAggiuntiveAccertamento dom, boolean isOnlyNumber) {
        LinearLayout subLayout = new LinearLayout(getActivity());
        subLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        subLayout.setLayoutParams(layoutParams);
        TextView text = new TextView(getActivity());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        text.setText(dom.getDomanda());
        EditText editText = new EditText(getActivity());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setInputType(isOnlyNumber ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshModel();
                IscrizioneModel model = getModel();
                model.addExtraQuestion(dom, editable.toString());
                inserModel();
            }
        });
        if (editList == null) {
            editList = new ArrayList<>();
        }
        if (dom.getRisposta() != null && !dom.getRisposta().equals("")) {
            editText.setText(dom.getRisposta());
        }
        editText.setTag(dom.getDomanda());
        editList.add(editText);
        multiEditlist.add(dom);
        subLayout.addView(text);
        subLayout.addView(editText);
        layout.addView(subLayout);
    }

    /**
     * Stores the state as the string "true" or "false"; onBindCheck prevents a save while another
     * checkbox listener is running.
     */
    private void createSingleCheckbox(LinearLayout layout, final DomandeAggiuntiveAccertamento domanda) {
        LinearLayout subLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        subLayout.setLayoutParams(layoutParams);
        TextView text = new TextView(getActivity());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        text.setText(domanda.getDomanda());
        CheckBox checkBox = new CheckBox(getActivity());
        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!onBindCheck) {
                    onBindCheck = true;
                    refreshModel();
                    IscrizioneModel model = getModel();
                    model.addExtraQuestion(domanda, b + "");
                    inserModel();
                }
                onBindCheck = false;
            }
        };
        checkBox.setOnCheckedChangeListener(checkListener);
        checkBoxDomandaExtra = checkBox;
        subLayout.addView(text);
        subLayout.addView(checkBox);
        layout.addView(subLayout);
    }

    /**
     * The boxes act like radio buttons. For example, with A checked and B newly checked, B is
     * stored "true", A and C are stored "false", and A is unchecked; A's nested event sees
     * onBindCheck set and skips its save. checkList is emptied when its size already equals the
     * question count, for example 3 and 3 from a previous view, before the new boxes are added.
     */
    private void createMultiCheckbox(LinearLayout layout) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        if (multiCheckboxlist.size() == checkList.size()) {
            checkList.clear();
        }
        for (int i = 0; i < multiCheckboxlist.size(); i++) {
            final DomandeAggiuntiveAccertamento domanda = multiCheckboxlist.get(i);
            if (domanda != null) {
                LinearLayout subLayout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.topMargin = Application.isTablet() ? 24 : 16;
                subLayout.setLayoutParams(layoutParams1);
                subLayout.setOrientation(LinearLayout.HORIZONTAL);
                TextView text = new TextView(getActivity());
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                text.setText(domanda.getDomanda());
                final CheckBox checkBox = new CheckBox(getActivity());
                checkList.add(checkBox);
                CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (!onBindCheck) {
                            onBindCheck = true;
                            refreshModel();
                            IscrizioneModel model = getModel();
                            model.addExtraQuestion(domanda, b + "");
                            for (DomandeAggiuntiveAccertamento dom : multiCheckboxlist) {
                                int index = multiCheckboxlist.indexOf(dom);
                                if (domanda != dom) {
                                    model.addExtraQuestion(dom, "false");
                                    checkList.get(index).setChecked(false);
                                }
                            }
                            inserModel();
                        }
                        onBindCheck = false;
                    }
                };
                checkBox.setOnCheckedChangeListener(checkListener);
                subLayout.addView(text);
                subLayout.addView(checkBox);
                layout.addView(subLayout);
            }
        }
    }

    /**
     * Enables the add button for question 7 when the profession flag is set.
     */
    private void abilitaPulsante(EditText domanda, EditText luogo) {
        if (domandaAValorizzata) {
            aggiungi.setEnabled(true);
        } else {
            aggiungi.setEnabled(false);
        }
    }

    /**
     * For a cached model, the date and time currently shown replace the stored ones. Setting the
     * text then triggers the watchers, which save the values.
     */
    protected void loadVerbaleDataeOra() {
        IscrizioneModel model = getModel();
        if(model.isCache()){
            model.setData(data.getText().toString());
            model.setOra(ora.getText().toString());
        }
        data.setText(model.getData());
        ora.setText(model.getOra());
        if (readOnly) {
            data.setEnabled(false);
            ora.setEnabled(false);
        }
    }

    /**
     * Any value of 1 or more counts as yes. setChecked fires the pair listener, so loading saves
     * the same answer again.
     */
    protected void loadVerbaleDomanda1() {
        IscrizioneModel model = getModel();
        if (model.isIndirizzoEsattoBool() >= 1) {
            yesAddress.setChecked(true);
            editTextDomamda1.setVisibility(View.INVISIBLE);
        } else if (model.isIndirizzoEsattoBool() == 0) {
            noAddress.setChecked(true);
            editTextDomamda1.setVisibility(View.VISIBLE);
            editTextDomamda1.setText(model.getIndirizzoEsatto());
        } else {
            yesAddress.setChecked(false);
            noAddress.setChecked(false);
            editTextDomamda1.setVisibility(View.INVISIBLE);
        }

        if (readOnly) {
            yesAddress.setEnabled(false);
            noAddress.setEnabled(false);
            editTextDomamda1.setEnabled(false);
        }
    }

    /**
     * Same 1/0/-1 mapping as question 1, without a text field.
     */
    protected void loadVerbaleDomanda2() {
        IscrizioneModel model = getModel();
        if (model.isPersoneAbitanoQuiBool() >= 1) {
            yesAbitano.setChecked(true);
        } else if (model.isPersoneAbitanoQuiBool() == 0) {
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

    /**
     * Also enables the add-persons button only for a yes answer.
     */
    protected void loadVerbaleDomanda3() {
        IscrizioneModel model = getModel();
        if (model.isAltrePersoneBool() >= 1) {
            yesSussiste.setChecked(true);
            aggiungiPersone.setEnabled(true);
        } else if (model.isAltrePersoneBool() == 0) {
            noSussiste.setChecked(true);
            aggiungiPersone.setEnabled(false);
        } else {
            yesSussiste.setChecked(false);
            noSussiste.setChecked(false);
            aggiungiPersone.setEnabled(false);
        }

        if (readOnly) {
            yesSussiste.setEnabled(false);
            noSussiste.setEnabled(false);
        }
    }

    /**
     * Reverses the init mapping: code -1 selects the placeholder, otherwise code + 1. For example,
     * code 2 selects position 3.
     */
    protected void loadVerbaleDomanda4() {
        IscrizioneModel model = getModel();
        if (spinner4 != null) {
            if (model.getTipoPossessoCod() == -1) {
                spinner4.setSelection(0);
            } else {
                spinner4.setSelection(model.getTipoPossessoCod() + 1);
            }
            editTextDomanda4.setText(model.getTipoPossessoDesc());
            if (readOnly) {
                spinner4.setEnabled(false);
                editTextDomanda4.setEnabled(false);
            }
        }
    }

    /**
     * Same code-to-position mapping as question 4, also filling the description and remarks.
     */
    protected void loadVerbaleDomanda5() {
        IscrizioneModel model = getModel();
        if (spinner5 != null) {
            if (model.getTipoAbitazioneCod() == -1) {
                spinner5.setSelection(0);
            } else {
                spinner5.setSelection(model.getTipoAbitazioneCod() + 1);
            }
            editTextDomanda5.setText(model.getTipoAbitazioneDesc());
            editTextDomanda5Osservazioni.setText(model.getTipoAbitazioneOss());
            if (readOnly) {
                spinner5.setEnabled(false);
                editTextDomanda5.setEnabled(false);
                editTextDomanda5Osservazioni.setEnabled(false);
            }
        }
    }

    /**
     * Same code-to-position mapping as question 4, for transfer reason.
     */
    protected void loadVerbaleDomanda6() {
        IscrizioneModel model = getModel();
        if (spinner6 != null) {
            if (model.getMotivoTrasferimentoCod() == -1) {
                spinner6.setSelection(0);
            } else {
                spinner6.setSelection(model.getMotivoTrasferimentoCod() + 1);
            }
            editTextDomanda6.setText(model.getMotivoTrasferimentoDesc());
            if (readOnly) {
                spinner6.setEnabled(false);
                editTextDomanda6.setEnabled(false);
            }
        }
    }

    /**
     * Reloads the saved professions; it does nothing if question 7 was not built on this page.
     */
    protected void loadVerbaleDomanda7() {
        if (adapter != null) {
            List<ProfessioneModel> lista = dbOperation.fetchProfessioni(pkAccertamento);
            adapter.swapData(lista);
        }
    }

    protected void loadVerbaleDomanda8() {
        IscrizioneModel model = getModel();
        editTextDomanda8.setText(model.getIndirizzoAltroConiuge());
        if (readOnly) {
            editTextDomanda8.setEnabled(false);
        }
    }

    /**
     * Only the unanswered branch checks the boxes for null.
     */
    protected void loadVerbaleDomanda9() {
        IscrizioneModel model = getModel();
        if (model.isDimoraAbitualeBool() >= 1) {
            yesSussiste2.setChecked(true);
        } else if (model.isDimoraAbitualeBool() == 0) {
            noSussiste2.setChecked(true);
        } else {
            if (yesSussiste2 != null)
                yesSussiste2.setChecked(false);
            if (noSussiste2 != null)
                noSussiste2.setChecked(false);
        }

        if (readOnly) {
            yesSussiste2.setEnabled(false);
            noSussiste2.setEnabled(false);
        }
    }

    protected void loadVerbaleDomanda10() {
        IscrizioneModel model = getModel();
        editTextDomanda10.setText(model.getOsservazioni());
        if (readOnly) {
            editTextDomanda10.setEnabled(false);
        }
    }

    /**
     * Read-only mode disables all three final buttons; photos are shown either way.
     */
    protected void loadVerbaleBottoni() {
        if (readOnly) {
            conferma.setEnabled(false);
            rigetta.setEnabled(false);
            annulla.setEnabled(false);
        }
        loadPhoto();

    }

    /**
     * Text and integer answers go to editTextDomandaExtra, not to the fields built by
     * createTextView. Boolean answers are compared case-insensitively with "true"; a null answer
     * leaves the box unchanged. Multiple boxes are matched to questions by their shared index.
     */
    protected void loadVerbaleDomandaExtra(DomandeAggiuntiveAccertamento domanda) {
        if (domanda == null && multiCheckboxlist == null) return;
        if (domanda != null) {
            switch (domanda.getQuestionType()) {
                case STRING:
                case INTEGER:
                    if (editTextDomandaExtra != null) {
                        editTextDomandaExtra.setText(domanda.getRisposta());
                        if (readOnly) {
                            editTextDomandaExtra.setEnabled(false);
                        }
                    }
                    break;
                case BOOLEAN:
                    if (multiCheckboxlist != null) {
                        if (multiCheckboxlist.size() == 1) {
                            if (domanda.getRisposta() != null) {
                                checkBoxDomandaExtra.setChecked(domanda.getRisposta().toLowerCase().equals("true"));
                            }
                            if (readOnly) {
                                checkBoxDomandaExtra.setEnabled(false);
                            }
                        } else {
                            for (CheckBox checkBox : checkList) {
                                int index = checkList.indexOf(checkBox);
                                Log.d("", "");
                                if (multiCheckboxlist.get(index).getRisposta() != null) {
                                    checkBox.setChecked(multiCheckboxlist.get(index).getRisposta().toLowerCase().equals("true"));
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Reapplies the stored answers for every question in the group after refreshModel has swapped
     * in fresh copies.
     */
    protected void loadVerbaleDomandeExtraGroup() {
        if (domandeExtraGroup != null) {
            for (DomandeAggiuntiveAccertamento domanda : domandeExtraGroup) {
                loadVerbaleDomandaExtra(domanda);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The inspection is reloaded so newly added or deleted photos appear; a new adapter is built
     * each time, and the area is hidden when there are no photos.
     */
    protected void loadPhoto() {
        refreshAccertamento();
        if (accertamento.getPhotos().size() > 0) {
            layoutPhotos.setVisibility(View.VISIBLE);
            adapterPhoto = new PhotoAdapter(accertamento.getPhotos(), getActivity(), this);
            recyclerPhoto.setAdapter(adapterPhoto);
        } else {
            layoutPhotos.setVisibility(View.GONE);
        }
    }

    /**
     * More than one family member selects the btn_risiedono/btn_non_risiedono labels; otherwise
     * the btn_risiede/btn_non_risiede pair is used.
     */
    protected void changeTextButton(){
        if (DBOperation.getInstance().fetchPersoneAccertamento(pkAccertamento).getComponentiFamigliaViewModels().size() > 1) {
            conferma.setText(getString(R.string.btn_risiedono));
            rigetta.setText(getString(R.string.btn_non_risiedono));
        } else {
            conferma.setText(getString(R.string.btn_risiede));
            rigetta.setText(getString(R.string.btn_non_risiede));
        }
    }

    /**
     * position indexes the photo list as last loaded, which matches the adapter because loadPhoto
     * builds the adapter from the same list; the list is reloaded after deletion.
     */
    @Override
    public void deletePhoto(int position) {
        String path = accertamento.getPhotos().get(position);
        DBOperation.getInstance().deletePhoto(path, pkAccertamento);
        loadPhoto();
    }

    private void getMinDate() {

    }

    public void getMaxDate() {

    }

    /**
     * Callback for initYesNoCheckbox. onCheckChange updates the UI and onSaveResult receives the
     * refreshed model with 1, 0 or -1; both run in that order before the model is saved.
     */
    protected interface YesNoOnCheckedChange {
        void onCheckChange(boolean isChecked, boolean isYes);

        void onSaveResult(IscrizioneModel model, int value);
    }
}
