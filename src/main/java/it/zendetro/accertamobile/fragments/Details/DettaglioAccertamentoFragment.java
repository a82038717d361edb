/*
 * Shows the detail of one accertamento, picked by the pkAccertamento integer from the fragment
 * arguments, and lets the user act on it. Every read and write goes through the DBOperation
 * singleton. bindView re-reads the detail view model on each onStart and after each saved visit,
 * so the header, buttons and visit list follow the database. Clicks open dialogs for persons,
 * accessi, info and visits, or start VerbaleAccertamentoActivity for a result. A
 * shared-preferences flag is set before that launch and cleared in onActivityResult, so a
 * recreated fragment can relaunch it. Saving or deleting a visit also runs Refresher with the
 * host's refreshListCallback.
 */
package it.zendetro.accertamobile.fragments.Details;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Accertamenti.AccertamentiSplitActivity;
import it.zendetro.accertamobile.activities.Accertamenti.VerbaleAccertamentoActivity;
import it.zendetro.accertamobile.adapters.InfoAdapter;
import it.zendetro.accertamobile.adapters.PersoneAssentiAdapter;
import it.zendetro.accertamobile.adapters.VisiteAdapter;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.interfaces.OnRecyclerViewItemClickListener;
import it.zendetro.accertamobile.interfaces.OperationListener;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.Accesso;
import it.zendetro.accertamobile.models.InfoAccertatore;
import it.zendetro.accertamobile.models.Pratica;
import it.zendetro.accertamobile.models.Visita;
import it.zendetro.accertamobile.models.codici.TipiPratica;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.CurrentEmail;
import it.zendetro.accertamobile.utils.DateEditText;
import it.zendetro.accertamobile.utils.FileLogHelper;
import it.zendetro.accertamobile.utils.Login;
import it.zendetro.accertamobile.utils.Operations;
import it.zendetro.accertamobile.utils.Refresher;
import it.zendetro.accertamobile.utils.TimeEditText;
import it.zendetro.accertamobile.utils.Utility;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.accertamobile.utils.dialog.DialogAccessi;
import it.zendetro.accertamobile.utils.dialog.DialogPersoneAccertamenti;
import it.zendetro.accertamobile.utils.dialog.EmailDialog;
import it.zendetro.accertamobile.utils.dialog.NoteAccertatoreDialog;
import it.zendetro.accertamobile.utils.enums.StatoAccertamento;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;
import it.zendetro.accertamobile.viewmodels.DettaglioAccertamentoViewModel;
import it.zendetro.accertamobile.viewmodels.IntestazioneAccertamentoViewModel;
import it.zendetro.accertamobile.viewmodels.PersonaAssenteViewModel;
import it.zendetro.accertamobile.viewmodels.VerbaleTopViewModel;
import it.zendetro.accertamobile.ws.Operazioni.FamilyAccessOperation;
import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskListener;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Must be hosted by a BaseDrawerActivity, because onCreateView casts to it. The visit dialogs also
 * cast the host to AccertamentiSplitActivity, and the snackbars need a drawer_container view in
 * the host layout.
 */
public class DettaglioAccertamentoFragment extends Fragment {
    View rootLayout;
    private TextView esito;
    private Pratica pratica;
    private DettaglioAccertamentoViewModel davm;
    /**
     * Backing list of the visits dialog. It is filled from davm.getVisite() by the shared click
     * listener and after a visit is saved. guardaVisite sorts it and trims its dates in place, and
     * a long click removes items from it.
     */
    List<Visita> visite;
    /**
     * Primary key read from the arguments in onCreate. Every DBOperation query and every dialog
     * bundle in this class uses it.
     */
    private int pkAccertamento;
    private TextView aggiungiAccertamento;
    private ConstraintLayout aggiungiAccertamentiL;
    private ConstraintLayout aggiungiVisitaL;
    private ConstraintLayout mostraVisita;
    private ConstraintLayout accessi;
    private ConstraintLayout visualizzaPersoneL;
    /**
     * Date of the finished accertamento, copied from davm in bindView. While it stays "" the
     * button shows the no-date label. Because it is a field, a date once set survives later
     * bindView calls.
     */
    private String data = "";
    /**
     * True when DBOperation.isVerableCaricato reports it for this pk. It is passed to
     * VerbaleAccertamentoActivity as the readonly extra.
     */
    private boolean readOnly = false;
    private int codTipo;
    /**
     * The arguments bundle is kept so onCreate can clear the relaunch flag in it after using it.
     */
    Bundle argsPkAccertamento;
    /**
     * Played on the show-visits button when a visit is saved, because that button may be
     * reappearing after being hidden.
     */
    private Animation fabOpen;
    /**
     * Note field of the most recently opened visit dialog. setNoteVisite appends the chosen
     * persons to it, and it stays null until a visit dialog has been opened.
     */
    private EditText editTextNoteVisite;
    /**
     * Kept only so onPause can close the accessi dialog.
     */
    private DialogAccessi dialogAccessi;
    private LocationManager locationManager;
    private Operations op;
    /**
     * Shared email holder. It is reset when the view is built, and addOrEditVisit loads the
     * practice address into it.
     */
    private CurrentEmail currentEmail;
    /**
     * Set in bindView only when the detail has info entries. The info button is visible in exactly
     * that case, so openInfoModal never runs without it.
     */
    private List<InfoAccertatore> infoAccertatore;
    /**
     * Set by the edit action of the visits dialog. addOrEditVisit runs it after an edit is saved,
     * to give the adapter the updated list.
     */
    private EditVisiteCallback visiteCallback;
    /**
     * Default preferences of the application context. They hold the flag telling whether
     * VerbaleAccertamentoActivity was launched and not yet answered.
     */
    SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is used, so these preferences do not depend on the fragment
        // being attached.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());

        argsPkAccertamento = getArguments();
        // The arguments must not be null. If the key is missing, getInt returns 0.
        pkAccertamento = argsPkAccertamento.getInt(getString(R.string.numero_accertamento_key));

        // readOnly and codTipo must be loaded before the relaunch below, because
        // aggiungiAccertamento puts both into the intent.
        readOnly = DBOperation.getInstance().isVerableCaricato(pkAccertamento);
        codTipo = DBOperation.getInstance().fetchDettaglioAccertamento(pkAccertamento).getCod_tipo();

        String isSaveInstanceKey = getString(R.string.is_save_instance_not_null_key);
        // The verbale activity is reopened only when all three conditions hold: the saved-instance
        // key is present, it is true, and the preferences still say the activity was launched
        // without a result.
        if(argsPkAccertamento.containsKey(isSaveInstanceKey) &&
                argsPkAccertamento.getBoolean(isSaveInstanceKey) &&
                sharedPreferences.getBoolean(getString(R.string.verbale_is_already_called_key), false)) {
            aggiungiAccertamento();
            // Clearing the key in the kept arguments stops a later onCreate of this same fragment
            // from launching the activity a second time.
            argsPkAccertamento.putBoolean(isSaveInstanceKey, false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.activity_dettaglio_accertamento, container, false);
        DBOperation dbOperation = DBOperation.getInstance();
        // vm may be null, which is checked before the esito text is set. iv, adv and accertamento
        // are used without any check.
        VerbaleTopViewModel vm = DBOperation.getInstance().getIntestazioneVerbale(pkAccertamento);
        IntestazioneAccertamentoViewModel iv = dbOperation.getIntestazioneAccertamento(pkAccertamento);
        DettaglioAccertamentoViewModel adv = dbOperation.fetchDettaglioAccertamento(pkAccertamento);
        Accertamento accertamento = dbOperation.fetchAccertamento(pkAccertamento);
        pratica = dbOperation.fetchPratica(pkAccertamento);
        TextView nome = (TextView) rootLayout.findViewById(R.id.textview_top_accertamento_nome);
        TextView codiceFiscale = (TextView) rootLayout.findViewById(R.id.textview_top_accertamento_codice_fiscale);
        TextView zonatura = (TextView) rootLayout.findViewById(R.id.textview_top_accertamento_zonatura);
        esito = (TextView) rootLayout.findViewById(R.id.textview_top_esito);
        aggiungiAccertamento = (TextView) rootLayout.findViewById(R.id.textview_btn_add_accertamento);
        aggiungiAccertamentiL = (ConstraintLayout) rootLayout.findViewById(R.id.layout_add_accertamento);
        aggiungiVisitaL = (ConstraintLayout) rootLayout.findViewById(R.id.layout_add_visita);
        mostraVisita = (ConstraintLayout) rootLayout.findViewById(R.id.layout_guarda_visita);
        accessi = (ConstraintLayout) rootLayout.findViewById(R.id.layout_panoramica_accesso);
        visualizzaPersoneL = (ConstraintLayout) rootLayout.findViewById(R.id.layout_persone_controllare);
        TextView numeroPratica = (TextView) rootLayout.findViewById(R.id.textview_dettaglio_accertamento_pratica_numero);
        TextView dataPratica = (TextView) rootLayout.findViewById(R.id.textview_dettaglio_accertamento_pratica_data);
        TextView dataDecorrenza = (TextView) rootLayout.findViewById(R.id.textview_dettaglio_data_decorrenza);
        TextView dataScadenza = (TextView) rootLayout.findViewById(R.id.textview_dettaglio_data_scadenza);
        TextView titleDataScadenza = (TextView) rootLayout.findViewById(R.id.textview_dettaglio_label_data_scadenza);
        TextView descrizione = (TextView) rootLayout.findViewById(R.id.textview_dettaglio_accertamento_pratica_dettaglio);
        TextView indirizzo = (TextView) rootLayout.findViewById(R.id.textview_dettaglio_accertamento_indirizzo);
        TextView zonaturaDett = (TextView) rootLayout.findViewById(R.id.textview_dettaglio_accertamento_zonatura);
        TextView tipoAccertamentoDescrizione = (TextView) rootLayout.findViewById(R.id.textview_dettaglio_accertamento_famiglia_descrizione);
        TextView tipoAccertamento = (TextView) rootLayout.findViewById(R.id.textview_dettaglio_accertamento_famiglia);
        final TextView vaiNavigatore = (TextView) rootLayout.findViewById(R.id.textview_naviga_indirizzo);
        TextView note = (TextView) rootLayout.findViewById(R.id.textview_dettaglio_accertamento_note);
        TextView personeRichieste = (TextView) rootLayout.findViewById(R.id.textview_dettaglio_accertamento_soggetti);
        TextView tipo = (TextView) rootLayout.findViewById(R.id.textview_cod_tipo_dettaglio);
        TextView numRip = (TextView) rootLayout.findViewById(R.id.textview_num_rip_dettaglio);

        // Loaded once per view. It is reused each time a visit is saved.
        fabOpen = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_open);

        // The accessi button stays visible only when the accertamento has a local panoramica.
        if (!accertamento.isPanoramica_locale())
            accessi.setVisibility(View.GONE);

        nome.setText(iv.getNome());
        if (vm != null)
            esito.setText(vm.getEsito());
        // On a tablet the zonatura is prefixed with " - ", presumably so it reads as a
        // continuation of the name. An empty zonatura hides the view.
        zonatura.setVisibility(iv.getZonatura().isEmpty() ? View.GONE : View.VISIBLE);
        zonatura.setText( Application.isTablet() ? String.format(" - %s", iv.getZonatura()) : iv.getZonatura());
        codiceFiscale.setText(iv.getIndirizzo());
        numeroPratica.setText(adv.getNumeroPratica());
        dataPratica.setText(adv.getDataPratica());
        dataDecorrenza.setText(adv.getDataDecorrenza());

        dataScadenza.setText(adv.getDataScadenza());
        // The due date and its title are hidden together when adv gives an empty string.
        dataScadenza.setVisibility(adv.getDataScadenza().isEmpty() ? View.GONE : View.VISIBLE);
        titleDataScadenza.setVisibility(adv.getDataScadenza().isEmpty() ? View.GONE : View.VISIBLE);
        // The repetition text is only written when num_rip is positive. With 3 it reads "ripetuto:
        // 3 volte".
        if (accertamento.getNum_rip() > 0) {
            numRip.setText(String.format("L'accertamento è stato ripetuto: %d volte", accertamento.getNum_rip()));
        }

        descrizione.setText(String.format(getString(R.string.label_descrizione), adv.getDescrizione()));
        indirizzo.setText(adv.getIndirizzo());
        zonaturaDett.setVisibility(adv.getZonatura().isEmpty() ? View.GONE : View.VISIBLE);
        zonaturaDett.setText(adv.getZonatura());
        // The tipo label appears only for practices whose TipiPratica maps to TipoVerbale.CAMBIO.
        // Within those, cod_tipo 2 shows the old-address label and any other value shows the
        // new-address label.
        if(pratica != null && TipiPratica.getTipoVerbale(pratica.getTipo()) == TipoVerbale.CAMBIO){
            if(accertamento.getCod_tipo() == 2){
                tipo.setText(R.string.label_old_address);
            }else{
                tipo.setText(R.string.label_new_address);
            }
        }else {
            tipo.setVisibility(View.GONE);
        }

        tipoAccertamentoDescrizione.setText(adv.getDescrizionePratica());
        tipoAccertamento.setText(adv.getTipoAccertamento());

        // Both a null note and an empty note hide the whole note container.
        if(adv.getNote() != null && !adv.getNote().equals("")){
            note.setText(adv.getNote());
        }else{
            rootLayout.findViewById(R.id.note_container).setVisibility(View.GONE);
        }

        // Names of the persons from the earlier negative accertamento, listed one per line.
        List<PersonaAssenteViewModel> soggetti = adv.getPersoneAccPrecedenteNegativo();
        if(soggetti != null && !soggetti.isEmpty()){
            StringBuilder builder = new StringBuilder();
            for(PersonaAssenteViewModel soggetto : soggetti){
                builder.append(soggetto.getNome());
                builder.append("\n");
            }
            // Drops the trailing newline. For two names A and B the builder holds "A\nB\n", which
            // becomes "A\nB". The list is known to be non-empty here, so the builder is never
            // empty.
            builder.deleteCharAt(builder.length() - 1);
            personeRichieste.setText(builder.toString());
        }else{
            rootLayout.findViewById(R.id.soggetti_assenti_container).setVisibility(View.GONE);
        }

        vaiNavigatore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This map query form is used when GPS is off or no activity is attached.
                String link = "http://maps.google.com/maps?q=%s";

                if (getActivity() != null){
                    LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    // With the GPS provider enabled, the URL switches to the destination
                    // parameter, so the maps app opens directions rather than a search.
                    if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                        link = "http://maps.google.com/maps?daddr=%s";
                    }
                }

                // The address is indirizzo and comune joined by a space, formatted into the chosen
                // URL. The URL is not encoded before Uri.parse.
                String address = String.format("%s %s", adv.getIndirizzo(),
                        adv.getComune());
                String url = String.format(link, address);
                Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });

        final ConstraintLayout toggle = (ConstraintLayout) rootLayout.findViewById(R.id.layout_toggle_detail);
        final LinearLayout toToggle = (LinearLayout) rootLayout.findViewById(R.id.layout_toggler_detail);
        final ImageView arrow = (ImageView) rootLayout.findViewById(R.id.image_arrow);
        final TextView text = (TextView) rootLayout.findViewById(R.id.text_toggle);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the detail section between shown and hidden, updating the arrow icon and
                // the label to match.
                if (toToggle.getVisibility() == View.GONE) {
                    arrow.setImageResource(R.drawable.white_arrow_up);
                    toToggle.setVisibility(View.VISIBLE);
                    text.setText(getResources().getString(R.string.hide_label));
                }else {
                    arrow.setImageResource(R.drawable.white_arrow_down);
                    toToggle.setVisibility(View.GONE);
                    text.setText(getResources().getString(R.string.show_label));
                }

            }
        });

        currentEmail = CurrentEmail.getInstance();
        // Reset on each view build, so an email from an earlier detail does not carry over.
        currentEmail.reset();
        // The cast requires the host activity to be a BaseDrawerActivity.
        op = new Operations((BaseDrawerActivity) getActivity());

        // The notes button is shown only when the user setting for it is on. It opens
        // NoteAccertatoreDialog for this pk.
        if(Login.isSettingPreference(R.string.note_accertatore_preference_key)){
            ImageButton noteAccBtn = (ImageButton) rootLayout.findViewById(R.id.note_accertatore_btn);
            noteAccBtn.setVisibility(View.VISIBLE);
            noteAccBtn.setOnClickListener(v -> NoteAccertatoreDialog.show(getActivity(), pkAccertamento));
        }
        rootLayout.findViewById(R.id.info_accertatore_verbale).setVisibility(View.GONE);
        // The first bind happens here. onStart calls bindView again once the view exists.
        bindView();
        return rootLayout;
    }

    public void bindView() {

        // Re-read on every call, so the outcome, date, visits and info reflect changes saved by
        // VerbaleAccertamentoActivity or by the visit dialogs.
        davm = DBOperation.getInstance().fetchDettaglioAccertamento(pkAccertamento);
        ImageButton info = (ImageButton) rootLayout.findViewById(R.id.info);
        // Any state other than DA_ESEGUIRE relabels the button with the accertamento date, or with
        // the no-date text when the date is null. The same decision is made again further down
        // using the data field.
        if (davm.getStatoAccertamento() != StatoAccertamento.DA_ESEGUIRE) {
            if (davm.getDataAccertamento() != null) {
                String dataAccertamento = davm.getDataAccertamento();
                aggiungiAccertamento.setText(String.format(getString(R.string.btn_accertamento_effettuato), dataAccertamento));
                Log.d("dataAcc", davm.getDataAccertamento());
            } else {
                aggiungiAccertamento.setText(getString(R.string.btn_accertamento_effettuato_no_data));
            }
        }

        // These per-view listeners are replaced a few lines below by the shared listener. The info
        // button is the exception and keeps its own listener.
        visualizzaPersoneL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                personeDaControllare();
            }
        });
        aggiungiAccertamentiL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aggiungiAccertamento();
            }
        });
        accessi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAccessi();
            }
        });
        mostraVisita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardaVisite();
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInfoModal();
            }
        });

        aggiungiVisitaL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrEditVisit(true, new Visita());
            }
        });

        // Once the accertamento has been done, keep its date and hide the add-visit button
        if (davm.getStatoAccertamento() != StatoAccertamento.DA_ESEGUIRE) {
            if (davm.getDataAccertamento() != null) {
                data = davm.getDataAccertamento();
                Log.d("dataAcc", davm.getDataAccertamento());
            }

            aggiungiVisitaL.setVisibility(View.GONE);

        }
        // One listener dispatches on the view id. For the visits button it first reloads visite
        // from davm, because guardaVisite reads that field.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.layout_persone_controllare:
                        personeDaControllare();
                        break;
                    case R.id.layout_add_accertamento:
                        aggiungiAccertamento();
                        break;
                    case R.id.layout_panoramica_accesso:
                        showAccessi();
                        break;
                    case R.id.layout_add_visita:
                        addOrEditVisit(true, new Visita());
                        break;
                    case R.id.layout_guarda_visita:
                        visite = davm.getVisite();

                        guardaVisite();
                        break;
                }
            }
        };
        visualizzaPersoneL.setOnClickListener(listener);
        accessi.setOnClickListener(listener);
        aggiungiAccertamentiL.setOnClickListener(listener);
        aggiungiVisitaL.setOnClickListener(listener);
        mostraVisita.setOnClickListener(listener);

        // With no visits the show-visits button is hidden. The save path of addOrEditVisit makes
        // it visible again.
        if(davm.getVisite().size() <= 0) {
            mostraVisita.setVisibility(View.GONE);

        }

        if (davm.getStatoAccertamento() != StatoAccertamento.DA_ESEGUIRE) {

            // If the state is done but no date was ever read, data is still "" and the no-date
            // label is shown.
            if(data.equals("")){
                aggiungiAccertamento.setText(String.format(getString(R.string.btn_accertamento_effettuato_no_data)));
            }
            else {
                aggiungiAccertamento.setText(String.format(getString(R.string.btn_accertamento_effettuato), data));
            }
        }
        // The info button and infoAccertatore are only set when entries exist. When the list is
        // empty the field keeps whatever value it had before.
        if (davm.getInfoAccertatore().size() > 0) {

            info.setVisibility(View.VISIBLE);
            infoAccertatore = davm.getInfoAccertatore();
        } else {
            info.setVisibility(View.GONE);

        }

    }

    public void personeDaControllare() {
        Bundle b = new Bundle();
        // DialogPersoneAccertamenti reads the pk from its arguments under the same key the
        // fragment uses.
        b.putInt(getString(R.string.numero_accertamento_key), pkAccertamento);
        DialogPersoneAccertamenti dialog = new DialogPersoneAccertamenti();
        dialog.setArguments(b);
        dialog.show(getFragmentManager(), "DialogDelete");
    }


    /**
     * Tries three paths in order. It opens the dialog when accessi are already stored locally for
     * the address, fetches them when the network is available, and otherwise shows the
     * no-panoramiche snackbar.
     */
    public void showAccessi(){
        Accertamento accertamento = DBOperation.getInstance().fetchAccertamento(pkAccertamento);
        final int id_indirizzo = accertamento.getId_indirizzo();
        List<Accesso> accessi = DBOperation.getInstance().fetchAccessi(id_indirizzo);

        if(!accessi.isEmpty()){
            presentModalAccessi();
        }else if(Utility.isNetworkAvailable(getActivity())){
            // The operation gets the address id and an empty parameter map.
            FamilyAccessOperation accessOperation = new FamilyAccessOperation(id_indirizzo);
            accessOperation.addParams(new HashMap<>());

            WebServiceTask wsTask = new WebServiceTask(accessOperation, getActivity(), true, true);
            wsTask.setWebServiceTaskListener(new WebServiceTaskListener<List<Accesso>>() {
                @Override
                public void onWebServiceTaskCompletato(
                        WebServiceTaskResult<List<Accesso>> listWebServiceTaskResult) {
                    // The detail may have been left while the call was on its way.
                    if (!isAdded()) return;
                    // The dialog opens only for an error-free result with a non-empty list. An
                    // error shows the server's message to the user, and an empty list shows
                    // no_panoramiche.
                    if(listWebServiceTaskResult.isCompletedWithoutError() && !listWebServiceTaskResult.getData().isEmpty())
                        presentModalAccessi();
                    else{
                        String message = !listWebServiceTaskResult.isCompletedWithoutError() ? listWebServiceTaskResult.getMessageForUser() : getString(R.string.no_panoramiche);
                        Snackbar.make(getActivity().findViewById(R.id.drawer_container), message, Snackbar.LENGTH_LONG).show();
                    }
                }
            });
            wsTask.execute();
        }
        else
            Snackbar.make(getActivity().findViewById(R.id.drawer_container), getString(R.string.no_panoramiche), Snackbar.LENGTH_LONG).show();
    }

    private void presentModalAccessi() {
        Bundle b = new Bundle();
        b.putInt(getString(R.string.numero_accertamento_key), pkAccertamento);
        // The new dialog is kept in the field, replacing any earlier one, so onPause closes the
        // most recent dialog.
        dialogAccessi = new DialogAccessi();
        dialogAccessi.setArguments(b);
        dialogAccessi.show(getFragmentManager(), "DialogDelete");
    }

    @Override
    public void onPause(){
        super.onPause();
        // dismissAllowingStateLoss is used because onPause can run after the state is saved, when
        // a plain dismiss would throw.
        if(dialogAccessi != null)
            dialogAccessi.dismissAllowingStateLoss();
    }

    public void aggiungiAccertamento() {

        // The flag is set before the launch, so a fragment recreated before the result arrives
        // relaunches the activity in onCreate. onActivityResult clears it.
        sharedPreferences.edit().putBoolean(getString(R.string.verbale_is_already_called_key), true).apply();

        Intent intent = new Intent(getActivity(), VerbaleAccertamentoActivity.class);
        intent.putExtra(getString(R.string.numero_accertamento_key), pkAccertamento);
        intent.putExtra(getString(R.string.intent_readonly_key), readOnly);
        intent.putExtra("codTipo", codTipo);
        // Request code 0. onActivityResult does not check it.
        startActivityForResult(intent, 0);
    }

    public void openInfoModal() {
        // Reuses the popup_mostra_altre_persone layout with InfoAdapter. On dismiss it hides the
        // keyboard and calls onUserInteraction on the activity.
        MaterialDialog dialogG = new MaterialDialog.Builder(getActivity())
                .titleColorRes(R.color.primary_color)
                .titleGravity(GravityEnum.CENTER)
                .title(R.string.label_info_accertatore)
                .positiveText(R.string.label_ok)
                .cancelable(false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (getActivity() != null) {
                            View view = getActivity().getCurrentFocus();
                            // hide soft keyboard.
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            getActivity().onUserInteraction();
                        }
                    }
                })
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                })
                .customView(R.layout.popup_mostra_altre_persone, false)
                .show();

        View view = dialogG.getCustomView();
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recyclerview_altri_componenti_famiglia);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        InfoAdapter adapter = new InfoAdapter(getActivity());
        recycler.setAdapter(adapter);
        // infoAccertatore is non-null here because the info button is only visible after bindView
        // has set it.
        adapter.swapData(infoAccertatore);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Clears the launch flag on any result, including a cancelled one, so onCreate will not
        // relaunch.
        sharedPreferences.edit().putBoolean(getString(R.string.verbale_is_already_called_key), false).apply();

        boolean esito_positivo = false;
        try {
            // esito_positivo becomes true whenever an intent came back, whatever its result value.
            // A null intent throws here, the empty catch swallows it, and the flag stays false.
            final int result = data.getIntExtra("result", 2);
            esito_positivo = true;
            // Result 0 writes the positive text and 1 the negative text. Any other value,
            // including the default 2 when the extra is missing, leaves the text unchanged.
            if (result == 0) {
                esito.setText("Esito Positivo");
            } else if (result == 1) {
                esito.setText("Esito Negativo");
            }
        } catch (Exception e) {
        }
        boolean callCallback = esito_positivo;
        // Only an AccertamentiSplitActivity host is told about the result. It gets runCallback
        // with that flag and then resetTabList.
        if(getActivity() instanceof AccertamentiSplitActivity){
            AccertamentiSplitActivity activity = (AccertamentiSplitActivity) getActivity();
            activity.runCallback(callCallback);
            activity.resetTabList();
        }
    }

    public void guardaVisite() {
        // Lists visite in a dialog. Long click deletes a visit, and the edit action reopens
        // addOrEditVisit. The caller must have set visite beforehand.
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .titleColorRes(R.color.primary_color)
                .titleGravity(GravityEnum.CENTER)
                .title(R.string.label_visite)
                .positiveText(R.string.label_ok)
                .cancelable(false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (getActivity() != null) {
                            View view = getActivity().getCurrentFocus();
                            // hide soft keyboard.
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            getActivity().onUserInteraction();
                        }
                    }
                })
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                })
                .customView(R.layout.popup_mostra_altre_persone, false)
                .show();


        View view = dialog.getCustomView();
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recyclerview_altri_componenti_famiglia);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        final VisiteAdapter adapter = new VisiteAdapter(getActivity());

        adapter.setOnItemLongClick(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The delete order matters. The database row goes first, then the list entry, and
                // then the adapter is notified of the removal and of the shifted range that
                // follows it.
                DBOperation.getInstance().deleteVisita(visite.get(position));
                visite.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, visite.size());
                //Refresh the accertamenti list when adding/removing visits
                Refresher.getInstance().setCallback(
                        ((AccertamentiSplitActivity) getActivity()).refreshListCallback
                );
                Refresher.getInstance().run();

                // When davm reports no visits left, the dialog closes and the show-visits button
                // is hidden.
                if (davm.getVisite().size() <= 0) {
                    dialog.dismiss();
                    mostraVisita.setVisibility(View.GONE);
                }
                // After each delete, every visit is written to the log file as JSON.
                FileLogHelper.updateLogFile(getContext(), "ELIMINA VISITA :\n" + FileLogHelper.createAllVisitsJSONArray());

            }
        });

        // Opens the edit dialog and stores a callback. addOrEditVisit runs that callback after
        // saving, so the adapter gets the updated list.
        adapter.setEditOnClickListener(position -> {

                        addOrEditVisit(false, visite.get(position));
                        visiteCallback = new EditVisiteCallback() {
                            @Override
                            public void run() {
                                adapter.swapData(visite);
                            }
                        };

        });

        recycler.setAdapter(adapter);

        // The touch listener returns false from onInterceptTouchEvent, so all events pass through
        // to the items.
        recycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });


        // Sorts newest first by comparing o2 with o1. A visit dated later than another therefore
        // comes before it.
        Collections.sort(visite, new Comparator<Visita>() {
            @Override
            public int compare(Visita o1, Visita o2) {
                return o2.getDate().compareTo(o1.getDate());
            }
        });
        adapter.swapData(visite);


        // Any data string longer than 16 characters keeps only its first 16. A 19-character value
        // loses its last three characters. This runs after swapData and changes the same Visita
        // objects.
        for (int i = 0; i < visite.size(); i++) {
            if (visite.get(i).getData().length() > 16) {

                String data = visite.get(i).getData().substring(0, 16);
                visite.get(i).setData(data);
                Log.d("TagDatanuova", visite.get(i).getData());
            }
        }
    }

    private void addOrEditVisit(boolean add, Visita toEdit) {
        // A missing pratica leaves no email, which disables the email checkbox further down.
        currentEmail.setEmail(pratica != null ? pratica.getEmail() : null);
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .titleColorRes(R.color.primary_color)
                .title(add ? R.string.label_aggiungi_visita : R.string.label_edit_visita)
                .negativeText(R.string.label_annulla)
                .titleGravity(GravityEnum.CENTER)
                .positiveText(R.string.label_ok)
                .cancelable(false)
                .customView(R.layout.popup_aggiungi_visita, true)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (getActivity() != null) {
                            View view = getActivity().getCurrentFocus();
                            // hide soft keyboard.
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            getActivity().onUserInteraction();
                        }
                    }
                })
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                })
                .show();

        View view = dialog.getCustomView();
        DateEditText data = (DateEditText) view.findViewById(R.id.edittext_popup_data);
        TimeEditText ora = (TimeEditText) view.findViewById(R.id.edittext_popup_time);
        EditText note = (EditText) view.findViewById(R.id.edittext_popup_note);

        // Edit mode pre-fills the dialog and disables date and time, leaving only the note
        // editable. getData must contain a space, because date[1] is read from the split.
        if (!add) {
            note.setText(toEdit.getNote());
            String[] date = toEdit.getData().split(" ");
            data.setText(date[0]);
            ora.setText(date[1]);

            data.setEnabled(false);
            ora.setEnabled(false);

        }

        // The positive action writes the dialog's values into toEdit. For a new visit toEdit is a
        // fresh Visita, for an edit it is the existing one.
        dialog.getBuilder().onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                View view = dialog.getCustomView();
                if (view == null)
                    return;
                toEdit.setLocale(true);
                // modificata is true only for an edit. The same insertVisita call saves both
                // cases.
                toEdit.setModificata(!add);
                toEdit.setPkAccertamento(pkAccertamento);
                toEdit.setData(data.getText().toString(), ora.getText().toString());
                toEdit.setNote(note.getText().toString());

                // Date and time are captured as strings for the email parameters, which are filled
                // later in an asynchronous callback.
                final String dataVisita = data.getText().toString();
                final String orarioVisita = ora.getText().toString();

                DBOperation.getInstance().insertVisita(toEdit);

                final CheckBox sendEmail = (CheckBox) view.findViewById(R.id.checkbox_email_dialog_visita);

                // The email text is fetched first. Its parameters are filled when the fetch
                // completes, and the mail is sent only when the user confirms in EmailDialog.
                if (sendEmail.isChecked()) {
                    op.fetchEmailText(new OperationListener<String>() {
                        @Override
                        public void onOperationCompletata(WebServiceTaskResult wsResult) {
                            fillParamsInEmailText(dataVisita, orarioVisita);
                            EmailDialog.show(getActivity(), currentEmail.getText(), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    op.sendEmail();
                                }
                            });
                        }
                    });
                }

                // bindView re-reads davm from the database, so the visite assignment below takes
                // the refreshed list.
                bindView();
                mostraVisita.startAnimation(fabOpen);
                mostraVisita.setClickable(true);
                // The button is shown again, because bindView hides it when there were no visits
                // before this save.
                mostraVisita.setVisibility(View.VISIBLE);
                visite = davm.getVisite();
                Refresher.getInstance().setCallback(
                        ((AccertamentiSplitActivity) getActivity()).refreshListCallback
                );
                Refresher.getInstance().run();
                // visiteCallback is only run for an edit. Adding a visit goes through the button
                // and does not use the visits dialog adapter.
                if (!add && visiteCallback != null)
                    visiteCallback.run();
                FileLogHelper.updateLogFile(getContext(), getString(add ? R.string.label_aggiungi_visita : R.string.label_edit_visita) + " :\n" + FileLogHelper.createAllVisitsJSONArray());
            }
        });

        // OK starts disabled. The note watcher decides when it is enabled.
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);


        //Gestione note visite
        editTextNoteVisite = (EditText) dialog.getCustomView().findViewById(R.id.edittext_popup_note);
        editTextNoteVisite.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // OK is enabled only when the note is non-empty and differs from toEdit's current
                // note. An unchanged note on an edit keeps it disabled. For a new visit any
                // non-empty text enables it, assuming the fresh Visita has no note.
                if (s.length() > 0 && !s.toString().equals(toEdit.getNote()))
                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                else
                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            }
        });

        // The keyboard is kept hidden when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Recall soggetti
        Button selectSoggetto = (Button) dialog.getCustomView().findViewById(R.id.btn_seleziona_soggetto);
        // The select-person button may be absent from the layout, so it is only wired when found.
        if (selectSoggetto != null) {
            selectSoggetto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mostraModalePersone();
                }
            });
        }

        final CheckBox sendEmail = (CheckBox) dialog.getCustomView().findViewById(R.id.checkbox_email_dialog_visita);
        // Without an address, whether null or empty, the email checkbox cannot be ticked, so the
        // email branch of the positive action cannot run.
        if (currentEmail.getEmail() == null || currentEmail.getEmail().isEmpty()) {
            sendEmail.setEnabled(false);
        }
    }


    /**
     * Builds the named parameters for the visit email. pratica is read without a null check, and
     * this path is only reached when an email address came from a pratica.
     */
    private void fillParamsInEmailText(String dataVisita, String orarioVisita) {
        HashMap<String, String> params = new HashMap<>();
        params.put("numeroPratica", String.valueOf(pratica.getNumero()));
        params.put("dataPratica", pratica.getData());
        params.put("dataVisita", dataVisita);
        params.put("orarioVisita", orarioVisita);
        params.put("indirizzo", davm.getIndirizzo());
        currentEmail.setTextParams(params);
        // When generateEmailVisita returns false, an error dialog is shown instead of the email.
        if (!currentEmail.generateEmailVisita())
            AccertaDialog.show(getActivity(), "C'è stato un problema nella compilazione della mail", null, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinding on every start picks up changes saved while VerbaleAccertamentoActivity was in
        // front.
        bindView();
    }

    private void mostraModalePersone() {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .titleColorRes(R.color.primary_color)
                .title(R.string.title_persone_assenti)
                .negativeText(R.string.label_annulla)
                .titleGravity(GravityEnum.CENTER)
                .positiveText(R.string.label_ok)
                .cancelable(false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (getActivity() != null) {
                            View view = getActivity().getCurrentFocus();
                            // hide soft keyboard.
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        }
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        RecyclerView recyclerView = (RecyclerView) dialog.getCustomView().findViewById(R.id.recyclerview_assenti);
                        PersoneAssentiAdapter adapter = (PersoneAssentiAdapter) recyclerView.getAdapter();
                        // Exactly one selected person builds the singular label followed by that
                        // name. Several selected persons build the plural label followed by the
                        // names.
                        if (adapter.getSelectedItemsCount() == 1) {
                            String notaVisita = getString(R.string.label_soggetto_non_trovato);
                            for (PersonaAssenteViewModel p : adapter.getSelectedItems()) {
                                notaVisita += p.getNome();
                            }
                            setNoteVisite(notaVisita);
                        } else if (adapter.getSelectedItemsCount() > 1) {
                            String notaVisita = getString(R.string.label_soggetti_non_trovati);
                            for (PersonaAssenteViewModel p : adapter.getSelectedItems()) {
                                notaVisita += p.getNome() + ", ";
                            }
                            // Strips the trailing ", ". For A and B the string ends "A, B, " and
                            // becomes "A, B".
                            notaVisita = notaVisita.substring(0, notaVisita.length() - 2);
                            setNoteVisite(notaVisita);
                        } else {
                            // With nothing selected, a message dialog is shown and the visit note
                            // is left as it is.
                            AccertaDialog.show(getActivity(), getActivity().getResources().getString(R.string.no_soggetto_msg), null, null);
                        }

                    }
                })
                .customView(R.layout.popup_persone_assenti, true)
                .show();

        View view = dialog.getCustomView();
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recyclerview_assenti);
        PersoneAssentiAdapter adapter = new PersoneAssentiAdapter(getActivity());
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(adapter);

        // This local copy of the pk shadows the field and holds the same value.
        int pkAccertamento = this.pkAccertamento;
        // The persons listed are those of this accertamento, loaded from DBOperation into the
        // adapter.
        List<PersonaAssenteViewModel> soggetti = DBOperation.getInstance().getSoggettiAccertamento(pkAccertamento);
        adapter.swapData(soggetti);

    }

    /**
     * Appends the text after a space. A note "x" with t "y" becomes "x y", and the edit triggers
     * the note watcher that decides whether OK is enabled. Nothing happens before a visit dialog
     * has set the field.
     */
    private void setNoteVisite(String t) {
        if (editTextNoteVisite != null) {
            String value = editTextNoteVisite.getText().toString();
            editTextNoteVisite.setText(value + " " + t);
        }
    }

    /**
     * Set by the edit action of the visits dialog and run by addOrEditVisit after an edit is
     * saved.
     */
    public interface EditVisiteCallback {
        void run();
    }
}
