/*
 * Shows the multi-page report for one record, chosen by the int id in the launching intent, as
 * fragments in a ViewPager2 with a page indicator. onCreate loads the record and its header model,
 * fills the top labels, and works out the report type from the practice type. It then calls
 * loadVerbale to build the ordered page list before it attaches the adapter and records each
 * page's hash id. The page list and the id list are shared state: the adapter reads them live, and
 * the transfer-page insert and remove methods change both together. Back and navigation presses
 * pass through a check of the first page before the activity returns its result. It also passes
 * permission results, camera results and saved photo state through to helper objects.
 */
package it.zendetro.accertamobile.activities.Accertamenti;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.zendetro.accertamobile.CustomPermissionHelper;
import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Root.BaseActivity;
import it.zendetro.accertamobile.adapters.InfoAdapter;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone.CambioPagina10PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone.CambioPagina11PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone.CambioPagina12PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone.CambioPagina13PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone.CambioPagina14PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone.CambioPagina1PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone.CambioPagina2PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone.CambioPagina3PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone.CambioPagina4PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone.CambioPagina5PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone.CambioPagina6PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone.CambioPagina7PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone.CambioPagina8PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Phone.CambioPagina9PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Tablet.CambioPagina1TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Tablet.CambioPagina2TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Tablet.CambioPagina3TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Tablet.CambioPagina4TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Tablet.CambioPagina5TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cambio.Tablet.CambioPagina6TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Phone.CancellazionePagina1PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Phone.CancellazionePagina2PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Phone.CancellazionePagina3PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Phone.CancellazionePagina4PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Phone.CancellazionePagina5PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Tablet.CancellazionePagina1TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Tablet.CancellazionePagina2TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cancellazione.Tablet.CancellazionePagina3TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.CancellazioneDaCambio.Phone.CancellazioneDaCambioFragmentPagina1P;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.CancellazioneDaCambio.Phone.CancellazioneDaCambioFragmentPagina2P;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.CancellazioneDaCambio.Tablet.CancellazioneDaCambioFragmentPagina1T;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.CancellazioneDaCambio.Tablet.CancellazioneDaCambioFragmentPagina2T;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Phone.CittadinanzaPagina1PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Phone.CittadinanzaPagina2PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Phone.CittadinanzaPagina3PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Phone.CittadinanzaPagina4PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Phone.CittadinanzaPagina5PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Phone.CittadinanzaPagina6PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Tablet.CittadinanzaPagina1TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Tablet.CittadinanzaPagina2TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Cittadinanza.Tablet.CittadinanzaPagina3TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Phone.ConvivenzaPagina1PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Phone.ConvivenzaPagina2PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Phone.ConvivenzaPagina3PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Phone.ConvivenzaPagina4PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Phone.ConvivenzaPagina5PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Phone.ConvivenzaPagina6PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Tablet.ConvivenzaPagina1TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Tablet.ConvivenzaPagina2TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto.Tablet.ConvivenzaPagina3TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.DomandaAggiuntivaFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Irreperibilita.Phone.IrreperibilitaPagina1SFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Irreperibilita.Phone.IrreperibilitaPagina2SFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Irreperibilita.Tablet.IrreperibilitaPagina1TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Irreperibilita.Tablet.IrreperibilitaPagina2TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone.IscrizionePagina10PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone.IscrizionePagina11PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone.IscrizionePagina12Fragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone.IscrizionePagina1PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone.IscrizionePagina2PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone.IscrizionePagina3PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone.IscrizionePagina4PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone.IscrizionePagina5PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone.IscrizionePagina6PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone.IscrizionePagina7PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone.IscrizionePagina8PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Phone.IscrizionePagina9PFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Tablet.IscrizionePagina1TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Tablet.IscrizionePagina2TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Tablet.IscrizionePagina3TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Tablet.IscrizionePagina4TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Tablet.IscrizionePagina5TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.Tablet.IscrizionePagina6TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.IscrizioneUfficio.Phone.IscrizioneUfficioPagina1SFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.IscrizioneUfficio.Phone.IscrizioneUfficioPagina2SFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.IscrizioneUfficio.Tablet.IscrizioneUfficioPagina1TFragment;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.IscrizioneUfficio.Tablet.IscrizioneUfficioPagina2TFragment;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.InfoAccertatore;
import it.zendetro.accertamobile.models.codici.TipiPratica;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.Login;
import it.zendetro.accertamobile.utils.PhotoHelper;
import it.zendetro.accertamobile.utils.Utility;
import it.zendetro.accertamobile.utils.dialog.NoteAccertatoreDialog;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;
import it.zendetro.accertamobile.viewmodels.VerbaleTopViewModel;
import it.zendetro.bsdindicator.BSDIndicator;
import it.zendetro.maggioliutility.smasini_library.PermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VerbaleAccertamentoActivity
        extends BaseActivity {
    /**
     * Ordered pages of the current report, where list index equals pager position. The adapter
     * reads this list on every call, so any change must be followed by an adapter notification. It
     * is filled once by loadVerbale in onCreate, and afterwards only the page at index 2 is ever
     * inserted or removed.
     */
    private List<BaseVerbaleIscrizione> fragments = new ArrayList<>();
    /**
     * Hash codes of the pages currently in the list, the same values getItemId returns.
     * containsItem checks against it, so an id missing here makes the adapter treat its page as no
     * longer part of the data set.
     */
    private List<Long> ids;
    /**
     * Record loaded in onCreate and read later by loadNoteIntegrative and by the CAMBIO branch of
     * loadVerbale; both run during onCreate, after it is fetched.
     */
    private Accertamento accertamento;
    /**
     * Record key read from the intent, or -1 when the extra is absent. It is put into every page's
     * arguments and used for every database fetch here.
     */
    private int pkAccertamento;
    /**
     * Set by onNavigationItemSelected and sent back by goBack. It keeps the int default 0 when
     * back is pressed without a navigation item.
     */
    private int menuItemId;
    /**
     * Report kind, from TipiPratica.getTipoVerbale on the practice type; it selects the loader in
     * loadVerbale.
     */
    private TipoVerbale tipoVerbale;
    private FragmentStateAdapter adapter;
    private ViewPager2 viewPager;
    private BSDIndicator indicator;
    /**
     * Read-only flag from the intent, false by default, copied into every page's arguments.
     */
    private boolean readOnly;
    private CustomPermissionHelper permissionHelper;
    /**
     * Only one listener is kept; each call to setPhotoTakedListener replaces the previous one.
     */
    private PhotoTakedListener photoTakedListener;

    @Override
    protected int getMainLayout() {
        return R.layout.activity_verbale_accertamento;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        DBOperation dbOperation = DBOperation.getInstance();
        // Both extras are looked up by resource-string keys, and the same keys are reused to write
        // the page arguments below.
        pkAccertamento = intent.getIntExtra(getString(R.string.numero_accertamento_key), -1);
        readOnly = intent.getBooleanExtra(getString(R.string.intent_readonly_key), false);

        // The note flag is forced to true before any page is built, so loadNoteIntegrative also
        // adds the note text to each page's arguments.
        accertamento = dbOperation.fetchAccertamento(pkAccertamento);
        if (accertamento != null) {
            accertamento.setNoteToShow(true);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }
        FloatingActionButton floatingActionButton = findViewById(R.id.btn_floating_top);
        // The floating button is disabled and only shows the report icon.
        floatingActionButton.setEnabled(false);
        floatingActionButton.setImageResource(R.drawable.ic_verbale);
        // Header model with the comune, address, holder, practice number, zoning, outcome and
        // inspector info shown at the top of the screen.
        VerbaleTopViewModel topViewModel = DBOperation.getInstance().getIntestazioneVerbale(pkAccertamento);

        // The practice is fetched again by the same key, and its type is mapped to the report kind
        // used by loadVerbale.
        tipoVerbale = TipiPratica.getTipoVerbale(DBOperation.getInstance()
                                                         .fetchPratica(pkAccertamento).getTipo());

        TextView labelComune = findViewById(R.id.textview_top_accertamento_nome);
        TextView labelEsito = findViewById(R.id.textview_top_esito);
        TextView labelIndirizzo = findViewById(R.id.textview_top_accertamento_codice_fiscale);
        TextView labelZonatura = findViewById(R.id.textview_top_accertamento_zonatura);

        TextView labelPratica = findViewById(R.id.textview_top_accertamento_pratica);
        TextView labelIntestatario = findViewById(R.id.textview_top_accertamento_intestatario);
        labelPratica.setVisibility(View.VISIBLE);
        labelIntestatario.setVisibility(View.VISIBLE);

        // The comune is put into the label_comune format string.
        labelComune.setText(String.format(getString(R.string.label_comune), topViewModel.getComune()));
        labelIndirizzo.setText(topViewModel.getIndirizzo());
        labelIntestatario.setText(topViewModel.getIntestatario());
        labelPratica.setText(topViewModel.getNumeroPratica());
        // An empty zoning value hides the label. On a tablet the text gets a " - " prefix so it
        // reads as a continuation of the line before it, for example "Z1" becomes " - Z1"; on a
        // phone it is shown as it is.
        labelZonatura.setVisibility(topViewModel.getZonatura().isEmpty() ? View.GONE : View.VISIBLE);
        labelZonatura.setText(Application.isTablet() ? String.format(" - %s",
                                                                     topViewModel.getZonatura()) : topViewModel
                                      .getZonatura());
        labelEsito.setText(topViewModel.getEsito());
        // The page list must be complete before the adapter is created, because getItemCount and
        // createFragment read it directly and the id list below is built from it.
        loadVerbale(tipoVerbale);
        viewPager = findViewById(R.id.view_pager);
        adapter = new ScreenSlidePagerAdapter(this);
        viewPager.setAdapter(adapter);
        indicator = findViewById(R.id.indicator);
        // The indicator is bound after the adapter is set, so it sees the final page count.
        indicator.setViewPager(viewPager);

        // Records each initial page's hash, matching what getItemId returns, so containsItem
        // accepts every starting page.
        ids = new ArrayList<>();
        for (BaseVerbaleIscrizione fragment : fragments) {
            ids.add((long) fragment.hashCode());
        }

        // The permission helper is created only here, so the setters and askPermission below
        // depend on onCreate having run.
        String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
        permissionHelper = new CustomPermissionHelper(this, permissions);
        // The inspector-notes button is shown and wired only when that preference is enabled;
        // otherwise it keeps its layout visibility.
        if (Login.isSettingPreference(R.string.note_accertatore_preference_key)) {
            ImageButton btn = findViewById(R.id.note_accertatore_btn);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(view -> NoteAccertatoreDialog
                    .show(this, pkAccertamento));
        }

        ImageButton goToInfoAccertatore = findViewById(R.id.info_accertatore_verbale);
        // The info button is hidden when the inspector-info list is empty. The click listener is
        // attached in both cases and opens the dialog with the same list.
        goToInfoAccertatore.setVisibility(topViewModel.getInfoAccertatore().size() > 0 ? View.VISIBLE : View.GONE);
        goToInfoAccertatore.setOnClickListener(view -> openInfoModal(topViewModel.getInfoAccertatore()));
    }

    /**
     * Always writes the note flag into args, and writes the note text only when the flag is true.
     * Since onCreate sets the flag to true for a loaded record, pages normally receive both the
     * flag and the text.
     */
    private void loadNoteIntegrative(Bundle args) {
        args.putBoolean(getString(R.string.note_to_show), accertamento.isNoteToShow());
        if (accertamento.isNoteToShow()) {
            args.putString(getString(R.string.note_integr_desc), accertamento.getNote_integrative());
        }
    }

    /**
     * Fills the page list for the report kind, then adds one extra-question page for each non-null
     * question group just before the final page. A kind that is not listed falls to default and
     * gets the registration pages. For CAMBIO, a record whose cod_tipo is 1 gets the registration
     * pages, and any other value gets the cancellation-from-change pages.
     */
    private void loadVerbale(TipoVerbale verbale) {
        switch (verbale) {
            default:
                loadVerbaleIscrizione();
                break;
            case CAMBIO:
                if (accertamento.getCod_tipo() == 1){
                    loadVerbaleIscrizione();
                } else {
                    loadCancellazionedaCambio();
                }
                break;
            case CANCELLAZIONE:
                loadVerbaleCancellazione();
                break;
            case CANCELLAZIONEDACAMBIO:
                loadCancellazionedaCambio();
                break;
            case CONVIVENZADIFATTO:
                loadVerbaleConvivenzaDiFatto();
                break;
            case CITTADINANZA:
                loadVerbaleCittadinanza();
                break;
            case IRREPERIBILITA:
                loadVerbaleIrreperibilità();
                break;
            case ISCRIZIONEUFFICIO:
                loadVerbaleIscrizioneUfficio();
                break;
        }

        // Additional question pages are inserted before the last page of the report
        BaseVerbaleIscrizione pagina = fragments.remove(fragments.size() - 1);
        // Each loader above adds at least two pages, so the removal above always has a last page
        // to take. The extra questions are grouped by group id, and groups whose value is null are
        // skipped.
        Map<Integer, ?> domAggiuntive = Utility.groupDomAggiuntive(
                DBOperation.getInstance().fetchDomandeAggiuntive(pkAccertamento));
        for (int idGruppoDomande : domAggiuntive.keySet()) {
            if (domAggiuntive.get(idGruppoDomande) != null) {
                DomandaAggiuntivaFragment domandaFragment = new DomandaAggiuntivaFragment();
                Bundle args = new Bundle();
                args.putInt(getString(R.string.numero_accertamento_key), pkAccertamento);
                args.putBoolean(getString(R.string.intent_readonly_key), readOnly);
                // This page will sit at index fragments.size(), so the number passed is its
                // 1-based position plus one. For example, with 11 pages kept, the first question
                // page gets 13 and the next gets 14.
                args.putInt(getString(R.string.intent_number_page_key), fragments.size() + 2);
                // The int group id is widened and stored as a long in the arguments.
                args.putLong(getString(R.string.intent_id_question_key), idGruppoDomande);
                loadNoteIntegrative(args);
                domandaFragment.setArguments(args);
                fragments.add(domandaFragment);
            }
        }
        // Putting the removed page back keeps the original final page last, after every
        // extra-question page.
        fragments.add(pagina);
    }

    /**
     * Builds the office-registration report as two pages from the tablet or phone set. One args
     * Bundle object is given to both pages.
     */
    private void loadVerbaleIscrizioneUfficio() {
        Bundle args = new Bundle();
        args.putInt(getString(R.string.numero_accertamento_key), pkAccertamento);
        args.putBoolean(getString(R.string.intent_readonly_key), readOnly);
        loadNoteIntegrative(args);
        // Application.isTablet selects between two separate fragment sets for the same report.
        // Here both sets have two pages.
        if (Application.isTablet()) {
            IscrizioneUfficioPagina1TFragment pagina1 = new IscrizioneUfficioPagina1TFragment();
            pagina1.setArguments(args);
            IscrizioneUfficioPagina2TFragment pagina2 = new IscrizioneUfficioPagina2TFragment();
            pagina2.setArguments(args);
            fragments.add(pagina1);
            fragments.add(pagina2);
        }
        else {
            IscrizioneUfficioPagina1SFragment pagina1 = new IscrizioneUfficioPagina1SFragment();
            pagina1.setArguments(args);
            IscrizioneUfficioPagina2SFragment pagina2 = new IscrizioneUfficioPagina2SFragment();
            pagina2.setArguments(args);
            fragments.add(pagina1);
            fragments.add(pagina2);
        }
    }

    @Override
    public void onBackPressed() {
        // The preference flag is reset before validation, so it is cleared even when the back
        // press is then blocked.
        PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext())
                .edit()
                .putBoolean(getString(R.string.verbale_is_already_called_key), false)
                .apply();
        // Only the first page is checked. Its controlloVerbale result must be exactly "ok", unless
        // its model reports isCache, and any other result leaves the user on the screen.
        BaseVerbaleIscrizione pagina = fragments.get(0);
        String result = pagina.controlloVerbale();

        if (pagina.getModel().isCache() || result.equals("ok")) {
            goBack();
        }
    }

    /**
     * Returns result code 3 and the selected navigation id to the caller, then runs the default
     * back handling and finishes the activity.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra("result", 3);
        intent.putExtra("navigationItemId", menuItemId);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the unavailability report as two pages, using the tablet set or the phone set whose
     * class names end in S, all sharing one args Bundle.
     */
    private void loadVerbaleIrreperibilità() {
        Bundle args = new Bundle();
        args.putInt(getString(R.string.numero_accertamento_key), pkAccertamento);
        args.putBoolean(getString(R.string.intent_readonly_key), readOnly);
        loadNoteIntegrative(args);
        if (Application.isTablet()) {
            IrreperibilitaPagina1TFragment pagina1 = new IrreperibilitaPagina1TFragment();
            pagina1.setArguments(args);
            IrreperibilitaPagina2TFragment pagina2 = new IrreperibilitaPagina2TFragment();
            pagina2.setArguments(args);
            fragments.add(pagina1);
            fragments.add(pagina2);
        }
        else {
            IrreperibilitaPagina1SFragment pagina1 = new IrreperibilitaPagina1SFragment();
            pagina1.setArguments(args);
            IrreperibilitaPagina2SFragment pagina2 = new IrreperibilitaPagina2SFragment();
            pagina2.setArguments(args);
            fragments.add(pagina1);
            fragments.add(pagina2);
        }
    }

    /**
     * Builds the citizenship report: three pages on a tablet and six on a phone, all sharing one
     * args Bundle.
     */
    private void loadVerbaleCittadinanza() {
        Bundle args = new Bundle();
        args.putInt(getString(R.string.numero_accertamento_key), pkAccertamento);
        args.putBoolean(getString(R.string.intent_readonly_key), readOnly);
        loadNoteIntegrative(args);
        if (Application.isTablet()) {
            CittadinanzaPagina1TFragment pagina1 = new CittadinanzaPagina1TFragment();
            pagina1.setArguments(args);
            CittadinanzaPagina2TFragment pagina2 = new CittadinanzaPagina2TFragment();
            pagina2.setArguments(args);
            CittadinanzaPagina3TFragment pagina3 = new CittadinanzaPagina3TFragment();
            pagina3.setArguments(args);
            fragments.add(pagina1);
            fragments.add(pagina2);
            fragments.add(pagina3);
        }
        else {
            CittadinanzaPagina1PFragment pagina1 = new CittadinanzaPagina1PFragment();
            pagina1.setArguments(args);
            CittadinanzaPagina2PFragment pagina2 = new CittadinanzaPagina2PFragment();
            pagina2.setArguments(args);
            CittadinanzaPagina3PFragment pagina3 = new CittadinanzaPagina3PFragment();
            pagina3.setArguments(args);
            CittadinanzaPagina4PFragment pagina4 = new CittadinanzaPagina4PFragment();
            pagina4.setArguments(args);
            CittadinanzaPagina5PFragment pagina5 = new CittadinanzaPagina5PFragment();
            pagina5.setArguments(args);
            CittadinanzaPagina6PFragment pagina6 = new CittadinanzaPagina6PFragment();
            pagina6.setArguments(args);
            fragments.add(pagina1);
            fragments.add(pagina2);
            fragments.add(pagina3);
            fragments.add(pagina4);
            fragments.add(pagina5);
            fragments.add(pagina6);
        }
    }

    /**
     * Builds the registration report: six pages on a tablet and twelve on a phone. loadVerbale
     * also uses it for unlisted kinds and for CAMBIO records with cod_tipo 1.
     */
    private void loadVerbaleIscrizione() {
        Bundle args = new Bundle();
        args.putInt(getString(R.string.numero_accertamento_key), pkAccertamento);
        args.putBoolean(getString(R.string.intent_readonly_key), readOnly);
        loadNoteIntegrative(args);
        if (Application.isTablet()) {
            IscrizionePagina1TFragment pagina1 = new IscrizionePagina1TFragment();
            pagina1.setArguments(args);
            IscrizionePagina2TFragment pagina2 = new IscrizionePagina2TFragment();
            pagina2.setArguments(args);
            IscrizionePagina3TFragment pagina3 = new IscrizionePagina3TFragment();
            pagina3.setArguments(args);
            IscrizionePagina4TFragment pagina4 = new IscrizionePagina4TFragment();
            pagina4.setArguments(args);
            IscrizionePagina5TFragment pagina5 = new IscrizionePagina5TFragment();
            pagina5.setArguments(args);
            IscrizionePagina6TFragment pagina6 = new IscrizionePagina6TFragment();
            pagina6.setArguments(args);
            fragments.add(pagina1);
            fragments.add(pagina2);
            fragments.add(pagina3);
            fragments.add(pagina4);
            fragments.add(pagina5);
            fragments.add(pagina6);
        }
        else {
            IscrizionePagina1PFragment pagina1 = new IscrizionePagina1PFragment();
            pagina1.setArguments(args);
            IscrizionePagina2PFragment pagina2 = new IscrizionePagina2PFragment();
            pagina2.setArguments(args);
            IscrizionePagina3PFragment pagina3 = new IscrizionePagina3PFragment();
            pagina3.setArguments(args);
            IscrizionePagina4PFragment pagina4 = new IscrizionePagina4PFragment();
            pagina4.setArguments(args);
            IscrizionePagina5PFragment pagina5 = new IscrizionePagina5PFragment();
            pagina5.setArguments(args);
            IscrizionePagina6PFragment pagina6 = new IscrizionePagina6PFragment();
            pagina6.setArguments(args);
            IscrizionePagina7PFragment pagina7 = new IscrizionePagina7PFragment();
            pagina7.setArguments(args);
            IscrizionePagina8PFragment pagina8 = new IscrizionePagina8PFragment();
            pagina8.setArguments(args);
            IscrizionePagina9PFragment pagina9 = new IscrizionePagina9PFragment();
            pagina9.setArguments(args);
            IscrizionePagina10PFragment pagina10 = new IscrizionePagina10PFragment();
            pagina10.setArguments(args);
            IscrizionePagina11PFragment pagina11 = new IscrizionePagina11PFragment();
            pagina11.setArguments(args);
            IscrizionePagina12Fragment pagina12 = new IscrizionePagina12Fragment();
            pagina12.setArguments(args);
            fragments.add(pagina1);
            fragments.add(pagina2);
            fragments.add(pagina3);
            fragments.add(pagina4);
            fragments.add(pagina5);
            fragments.add(pagina6);
            fragments.add(pagina7);
            fragments.add(pagina8);
            fragments.add(pagina9);
            fragments.add(pagina10);
            fragments.add(pagina11);
            fragments.add(pagina12);
        }

    }

    /**
     * Builds the de facto cohabitation report: three pages on a tablet and six on a phone, all
     * sharing one args Bundle.
     */
    private void loadVerbaleConvivenzaDiFatto() {
        Bundle args = new Bundle();
        args.putInt(getString(R.string.numero_accertamento_key), pkAccertamento);
        args.putBoolean(getString(R.string.intent_readonly_key), readOnly);
        loadNoteIntegrative(args);
        if (Application.isTablet()) {
            ConvivenzaPagina1TFragment pagina1 = new ConvivenzaPagina1TFragment();
            pagina1.setArguments(args);
            ConvivenzaPagina2TFragment pagina2 = new ConvivenzaPagina2TFragment();
            pagina2.setArguments(args);
            ConvivenzaPagina3TFragment pagina3 = new ConvivenzaPagina3TFragment();
            pagina3.setArguments(args);
            fragments.add(pagina1);
            fragments.add(pagina2);
            fragments.add(pagina3);
        }
        else {
            ConvivenzaPagina1PFragment pagina1 = new ConvivenzaPagina1PFragment();
            pagina1.setArguments(args);
            ConvivenzaPagina2PFragment pagina2 = new ConvivenzaPagina2PFragment();
            pagina2.setArguments(args);
            ConvivenzaPagina3PFragment pagina3 = new ConvivenzaPagina3PFragment();
            pagina3.setArguments(args);
            ConvivenzaPagina4PFragment pagina4 = new ConvivenzaPagina4PFragment();
            pagina4.setArguments(args);
            ConvivenzaPagina5PFragment pagina5 = new ConvivenzaPagina5PFragment();
            pagina5.setArguments(args);
            ConvivenzaPagina6PFragment pagina6 = new ConvivenzaPagina6PFragment();
            pagina6.setArguments(args);

            fragments.add(pagina1);
            fragments.add(pagina2);
            fragments.add(pagina3);
            fragments.add(pagina4);
            fragments.add(pagina5);
            fragments.add(pagina6);
        }
    }

    /**
     * Builds the change-of-residence page set: six pages on a tablet and fourteen on a phone, all
     * sharing one args Bundle.
     */
    private void loadVerbaleCambio() {
        Bundle args = new Bundle();
        args.putInt(getString(R.string.numero_accertamento_key), pkAccertamento);
        args.putBoolean(getString(R.string.intent_readonly_key), readOnly);
        loadNoteIntegrative(args);
        if (Application.isTablet()) {
            CambioPagina1TFragment pagina1 = new CambioPagina1TFragment();
            pagina1.setArguments(args);
            CambioPagina2TFragment pagina2 = new CambioPagina2TFragment();
            pagina2.setArguments(args);
            CambioPagina3TFragment pagina3 = new CambioPagina3TFragment();
            pagina3.setArguments(args);
            CambioPagina4TFragment pagina4 = new CambioPagina4TFragment();
            pagina4.setArguments(args);
            CambioPagina5TFragment pagina5 = new CambioPagina5TFragment();
            pagina5.setArguments(args);
            CambioPagina6TFragment pagina6 = new CambioPagina6TFragment();
            pagina6.setArguments(args);
            fragments.add(pagina1);
            fragments.add(pagina2);
            fragments.add(pagina3);
            fragments.add(pagina4);
            fragments.add(pagina5);
            fragments.add(pagina6);
        }
        else {
            CambioPagina1PFragment pagina1 = new CambioPagina1PFragment();
            pagina1.setArguments(args);
            CambioPagina2PFragment pagina2 = new CambioPagina2PFragment();
            pagina2.setArguments(args);
            CambioPagina3PFragment pagina3 = new CambioPagina3PFragment();
            pagina3.setArguments(args);
            CambioPagina4PFragment pagina4 = new CambioPagina4PFragment();
            pagina4.setArguments(args);
            CambioPagina5PFragment pagina5 = new CambioPagina5PFragment();
            pagina5.setArguments(args);
            CambioPagina6PFragment pagina6 = new CambioPagina6PFragment();
            pagina6.setArguments(args);
            CambioPagina7PFragment pagina7 = new CambioPagina7PFragment();
            pagina7.setArguments(args);
            CambioPagina8PFragment pagina8 = new CambioPagina8PFragment();
            pagina8.setArguments(args);
            CambioPagina9PFragment pagina9 = new CambioPagina9PFragment();
            pagina9.setArguments(args);
            CambioPagina10PFragment pagina10 = new CambioPagina10PFragment();
            pagina10.setArguments(args);
            CambioPagina11PFragment pagina11 = new CambioPagina11PFragment();
            pagina11.setArguments(args);
            CambioPagina12PFragment pagina12 = new CambioPagina12PFragment();
            pagina12.setArguments(args);
            CambioPagina13PFragment pagina13 = new CambioPagina13PFragment();
            pagina13.setArguments(args);
            CambioPagina14PFragment pagina14 = new CambioPagina14PFragment();
            pagina14.setArguments(args);
            fragments.add(pagina1);
            fragments.add(pagina2);
            fragments.add(pagina3);
            fragments.add(pagina4);
            fragments.add(pagina5);
            fragments.add(pagina6);
            fragments.add(pagina7);
            fragments.add(pagina8);
            fragments.add(pagina9);
            fragments.add(pagina10);
            fragments.add(pagina11);
            fragments.add(pagina12);
            fragments.add(pagina13);
            fragments.add(pagina14);
        }
    }

    /**
     * Builds the cancellation report. A tablet gets three pages. A phone gets pages 1, 2, 4 and 5,
     * and page 3 is left out so loadCancellazioneFragmentTrasferimento can insert it at index 2
     * when needed.
     */
    private void loadVerbaleCancellazione() {
        Bundle args = new Bundle();
        args.putInt(getString(R.string.numero_accertamento_key), pkAccertamento);
        args.putBoolean(getString(R.string.intent_readonly_key), readOnly);
        loadNoteIntegrative(args);
        if (Application.isTablet()) {
            CancellazionePagina1TFragment pagina1 = new CancellazionePagina1TFragment();
            CancellazionePagina2TFragment pagina2 = new CancellazionePagina2TFragment();
            CancellazionePagina3TFragment pagina3 = new CancellazionePagina3TFragment();
            pagina1.setArguments(args);
            pagina2.setArguments(args);
            pagina3.setArguments(args);
            fragments.add(pagina1);
            fragments.add(pagina2);
            fragments.add(pagina3);
        }
        else {
            CancellazionePagina1PFragment pagina1 = new CancellazionePagina1PFragment();
            CancellazionePagina2PFragment pagina2 = new CancellazionePagina2PFragment();
            CancellazionePagina4PFragment pagina4 = new CancellazionePagina4PFragment();
            CancellazionePagina5PFragment pagina5 = new CancellazionePagina5PFragment();
            pagina1.setArguments(args);
            pagina2.setArguments(args);
            pagina4.setArguments(args);
            pagina5.setArguments(args);
            fragments.add(pagina1);
            fragments.add(pagina2);
            fragments.add(pagina4);
            fragments.add(pagina5);
        }
    }

    /**
     * Inserts the phone cancellation page 3 at index 2 unless it is already there, so repeated
     * calls add it only once. Its arguments hold only the key and read-only flag, without the note
     * keys. It also adds the page's hash to ids, so containsItem accepts the new item id. Example:
     * [1, 2, 4, 5, questions, last] becomes [1, 2, 3, 4, 5, questions, last].
     */
    public void loadCancellazioneFragmentTrasferimento() {
        if (!(fragments.get(2) instanceof CancellazionePagina3PFragment)) {
            CancellazionePagina3PFragment pagina3 = new CancellazionePagina3PFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(getString(R.string.numero_accertamento_key), pkAccertamento);
            bundle.putBoolean(getString(R.string.intent_readonly_key), readOnly);
            pagina3.setArguments(bundle);
            fragments.add(2, pagina3);
            ids.add((long) pagina3.hashCode());
            // Posted: a page that starts inside the pager's layout can call this.
            viewPager.post(() -> adapter.notifyItemInserted(2));
            // The indicator is bound again and the pager redrawn, so the dot count follows the
            // changed page list.
            indicator.setViewPager(viewPager);
            viewPager.invalidate();
        }
    }

    /**
     * Removes the page at index 2 only when it is the phone cancellation page 3, so a second call
     * does nothing.
     */
    public void removeCancellazioneFragmentTrasferimento() {
        if (fragments.get(2) instanceof CancellazionePagina3PFragment) {
            // Long.valueOf makes List.remove(Object) remove the matching id. A plain int or long
            // value would not resolve to a removal by value.
            ids.remove(Long.valueOf(fragments.remove(2).hashCode()));
            // Posted, as in the insert above, so the adapter learns of the removal outside any
            // layout pass that may be running.
            viewPager.post(() -> adapter.notifyItemRemoved(2));
            indicator.setViewPager(viewPager);
            viewPager.invalidate();
        }
    }

    /**
     * Builds the cancellation-from-change report as two pages. The shared args also carry two
     * fixed ints under the keys codTipoprova and cambioKey, which the other loaders do not add.
     */
    private void loadCancellazionedaCambio() {
        Bundle args = new Bundle();
        args.putInt(getString(R.string.numero_accertamento_key), pkAccertamento);
        args.putBoolean(getString(R.string.intent_readonly_key), readOnly);
        args.putInt("codTipoprova", 3);
        args.putInt("cambioKey", 5);
        loadNoteIntegrative(args);
        if (Application.isTablet()) {
            CancellazioneDaCambioFragmentPagina1T cancellazioneFragmentPagina1T = new CancellazioneDaCambioFragmentPagina1T();
            CancellazioneDaCambioFragmentPagina2T cancellazioneFragmentPagina2T = new CancellazioneDaCambioFragmentPagina2T();
            cancellazioneFragmentPagina1T.setArguments(args);
            fragments.add(cancellazioneFragmentPagina1T);
            cancellazioneFragmentPagina2T.setArguments(args);
            fragments.add(cancellazioneFragmentPagina2T);
        }
        else {
            CancellazioneDaCambioFragmentPagina1P fragmentPagina1P = new CancellazioneDaCambioFragmentPagina1P();
            CancellazioneDaCambioFragmentPagina2P fragmentPagina2P = new CancellazioneDaCambioFragmentPagina2P();
            fragmentPagina1P.setArguments(args);
            fragmentPagina2P.setArguments(args);
            fragments.add(fragmentPagina1P);
            fragments.add(fragmentPagina2P);
        }
    }

    /**
     * Adapter that answers every call from the shared page list, so it always reflects its current
     * order and size.
     */
    private class ScreenSlidePagerAdapter extends FragmentStateAdapter {
        public ScreenSlidePagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            // Hands back the instance already stored at this position instead of building a new
            // fragment.
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the page's hash code. It stays stable while the same instance stays
            // in the list, and it must match the value stored in ids.
            return fragments.get(position).hashCode();
        }

        /**
         * ids is filled in onCreate and follows the transfer page when it is inserted or removed.
         */
        @Override
        public boolean containsItem(long itemId) {
            // ViewPager2 calls this when getItemId is overridden, to decide whether a fragment it
            // holds still belongs to the data set.
            return ids.contains(itemId);
        }

        @Override
        public int getItemCount() {
            // Live size of the page list, which goes up by one or down by one when the transfer
            // page is inserted or removed.
            return fragments.size();
        }
    }

    /**
     * Shows a modal dialog with an OK button and inspector entries listed in a RecyclerView. It
     * cannot be dismissed with back or an outside tap, only with OK.
     */
    public void openInfoModal(List<InfoAccertatore> list) {
        View view = new MaterialDialog.Builder(this)
                .titleColorRes(R.color.primary_color)
                .titleGravity(GravityEnum.CENTER)
                .title(R.string.label_info_accertatore)
                .positiveText(R.string.label_ok)
                .cancelable(false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Hides the soft keyboard from whichever view has focus after the dialog
                        // closes. The null check covers the case where nothing has focus.
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // Reports the dismissal to the activity as a user interaction.
                        onUserInteraction();
                    }
                })
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                    }
                })
                .customView(R.layout.popup_mostra_altre_persone, false)
                .show().getCustomView();

        // The RecyclerView is looked up inside the dialog's custom view, which exists only after
        // show() has run.
        RecyclerView rvPersone = view.findViewById(R.id.recyclerview_altri_componenti_famiglia);
        rvPersone.setLayoutManager(new LinearLayoutManager(this));
        InfoAdapter adapter = new InfoAdapter(this);
        rvPersone.setAdapter(adapter);
        // The list passed in is handed straight to the adapter.
        adapter.swapData(list);
    }

    /**
     * Both listener kinds are forwarded to the one helper built in onCreate.
     */
    public void setPermissionListener(PermissionHelper.PermissionListener listener) {
        permissionHelper.setPermissionListener(listener);
    }

    public void setCustomPermissionListener(CustomPermissionHelper.CustomPermissionListener listener) {
        permissionHelper.setCustomPermissionListener(listener);
    }

    /**
     * Asks the helper to check the storage and camera permissions chosen in onCreate, and to
     * request them if needed.
     */
    public void askPermission() {
        permissionHelper.checkIfNeedAskPermission();
    }

    public void setPhotoTakedListener(PhotoTakedListener photoTakedListener) {
        this.photoTakedListener = photoTakedListener;
    }

    /**
     * Callback that receives true when the returning activity reported RESULT_OK.
     */
    public interface PhotoTakedListener {
        void onPhotoTaked(boolean correct);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The system dispatch runs first; the helper then gets the codes and grant results, and
        // the null check covers results that arrive before onCreate has built it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onPermissionResult(requestCode, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The request code is not checked, so every returned result reaches the listener.
        // Cancelled results are dropped, RESULT_OK is reported as true, and any other code is
        // reported as false.
        if (photoTakedListener != null && resultCode != RESULT_CANCELED) {
            photoTakedListener.onPhotoTaked(resultCode == RESULT_OK);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the photo helper's current uri and in-progress flag, so a photo being taken
        // survives the activity being recreated.
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", PhotoHelper.getInstance().getCurrentPhotoUri());
        outState.putBoolean("takingPhoto", PhotoHelper.getInstance().isTakingPhoto());
        FirebaseCrashlytics.getInstance()
                .log("VerbaleAccertamentoActivity: onSaveInstanceState, uri: " + outState.getParcelable("photoUri"));
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only when the helper singleton holds no uri. This keeps a value that is still
        // in memory and refills it from the bundle when the singleton has been reset.
        if (PhotoHelper.getInstance().getCurrentPhotoUri() == null) {
            PhotoHelper.getInstance().setUri(savedInstanceState.getParcelable("photoUri"));
            PhotoHelper.getInstance().setTakingPhoto(savedInstanceState.getBoolean("takingPhoto"));
        }
        FirebaseCrashlytics.getInstance()
                .log("CameraActivity: onRestoreInstanceState, uri: " + savedInstanceState.getParcelable("photoUri"));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Records the selected item before going through onBackPressed, so navigation gets the
        // same first-page check and goBack returns this id. Returning false leaves the item
        // unselected.
        menuItemId = menuItem.getItemId();
        onBackPressed();
        return false;
    }
}
