/*
 * Robolectric tests that drive the accertamento report activity from login to upload, one report
 * type per case, on phone and tablet layouts. setUp reaches the list through Home and accepts
 * download dialogs until eight reports are waiting. apri opens one report from its detail by
 * building VerbaleAccertamentoActivity from the intent the list started, and torna hands its
 * result back to the list. The tests move through pages with pagina, fill them with tocca, scrivi
 * and scegli, and end with chiudi. carica then uploads everything, and each test reads the sent
 * payload from SmcServer.caricato. The fields are shared state: apri sets them and torna clears
 * the report, so apri must run before any page helper.
 */
package it.zendetro.accertamobile.activities.Accertamenti;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.TestSupport;
import it.zendetro.accertamobile.activities.HomeActivity;
import it.zendetro.accertamobile.adapters.AccertamentiAdapter;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Details.DettaglioAccertamentoFragment;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.enums.FiltriAccertamenti;
import it.zendetro.accertamobile.utils.enums.StatoAccertamento;
import it.zendetro.accertamobile.utils.enums.Trasferimento;
import stubserver.SmcServer;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report (verbale) of each type, page by page, as the detail of a downloaded accertamento opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerbaleAccertamentoTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Controller of the list activity: apri pauses and stops it while a report is in front, and
     * torna restarts and resumes it.
     */
    private ActivityController<AccertamentiSplitActivity> lista;
    private AccertamentiSplitActivity split;
    /**
     * The intent the detail started for the report, kept so torna can hand the result back against
     * the same request.
     */
    private Intent richiesta;
    private ActivityController<VerbaleAccertamentoActivity> controller;
    /**
     * Non-null only while a report is open: apri checks it to decide whether torna must run first,
     * and torna sets it back to null.
     */
    private VerbaleAccertamentoActivity verbale;
    /**
     * The report's page pager, looked up again on each apri; pagina, pagine and chiudi all read
     * it, so it is stale once the report closes.
     */
    private ViewPager2 pager;

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /** mserra from the launcher to Home, then the list, which downloads every batch the server offers. */
    @Before
    public void setUp() throws Exception {
        // TestSupport signs in through the launcher and hands back the resulting Home activity.
        HomeActivity home = TestSupport.home(TestSupport.QR_MSERRA, null, "Serra.2025").get();
        home.findViewById(R.id.btn_home_accertamenti).performClick();
        // The list is built from the exact intent Home started on the button click, so it receives
        // whatever extras Home put there.
        lista = Robolectric.buildActivity(AccertamentiSplitActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        split = lista.get();
        // The first dialog the list shows on opening is accepted with its OK button before any
        // download is offered.
        tocca(dialog().findViewById(R.id.ok_button));
        // Downloads may arrive as several dialogs, one per offered batch: each pass waits until
        // either the first tab counts eight reports or a download dialog is showing, and if a
        // dialog is showing it taps its button. The loop ends only on the exact text "Da
        // effettuare (8)".
        while (!tab(0).equals("Da effettuare (8)")) {
            TestSupport.waitFor(() -> tab(0).equals("Da effettuare (8)") || aperto(R.id.ok_button_scarica_accertamenti) != null);
            if (aperto(R.id.ok_button_scarica_accertamenti) != null) {
                tocca(aperto(R.id.ok_button_scarica_accertamenti).findViewById(R.id.ok_button_scarica_accertamenti));
            }
        }
    }

    private String tab(int i) {
        // String.valueOf turns a null tab text into "null" instead of throwing, so a compare
        // against a label simply fails.
        return String.valueOf(((TabLayout) split.findViewById(R.id.tabl)).getTabAt(i).getText());
    }

    /**
     * From the list, the detail of that accertamento and its "Aggiungi accertamento": the report
     * opens with the intent the detail has started, while the list goes to the background.
     */
    private void apri(int id) {
        // A report still held from an earlier apri is closed first, so that the list is restarted,
        // given its result and resumed before it is used again.
        if (verbale != null) {
            torna();
        }
        // On a tablet the detail sits beside the list in detail_container; on a phone it replaces
        // the list in main_container.
        Fragment dettaglio = split.getSupportFragmentManager().findFragmentById(Application.isTablet() ? R.id.detail_container : R.id.main_container);
        // The list is touched only when no detail is showing or the detail shows a different
        // accertamento; when it already shows the requested id, the flow goes straight to the add
        // button.
        if (!(dettaglio instanceof DettaglioAccertamentoFragment) || dettaglio.getArguments().getInt(context.getString(R.string.numero_accertamento_key)) != id) {
            // On a phone the detail covers the list, so back is pressed to bring the rows back
            // before tapping another one; on a tablet the list is already beside it.
            if (dettaglio instanceof DettaglioAccertamentoFragment && !Application.isTablet()) {
                split.onBackPressed();
                ShadowLooper.idleMainLooper();
            }
            RecyclerView righe = split.findViewById(R.id.recyclerview_accertamenti);
            AccertamentiAdapter adapter = (AccertamentiAdapter) righe.getAdapter();
            int posizione = 0;
            // Linear scan from the first row, matching on the primary key; the id must be among
            // the adapter's current rows, which depend on the selected tab.
            while (adapter.getItem(posizione).getPkAccertamento() != id) {
                posizione++;
            }
            // Scrolling first makes the wanted position the one the layout in riga binds to a
            // holder.
            righe.scrollToPosition(posizione);
            tocca(riga(righe, posizione));
        }
        tocca(split.findViewById(R.id.layout_add_accertamento));
        // The detail starts the report for a result, and the shadow records it rather than
        // launching it; the test builds the activity itself from that intent.
        richiesta = shadowOf(split).getNextStartedActivityForResult().intent;
        assertEquals(VerbaleAccertamentoActivity.class.getName(), richiesta.getComponent().getClassName());
        // The list is paused and stopped before the report is created, the order the framework
        // uses when a new activity covers an old one.
        lista.pause().stop();
        // setup() takes the report through create, start and resume, so its pages exist once it
        // returns.
        controller = Robolectric.buildActivity(VerbaleAccertamentoActivity.class, richiesta).setup();
        verbale = controller.get();
        pager = verbale.findViewById(R.id.view_pager);
    }

    /** The report has closed: the detail comes back to the front and receives its result. */
    private void torna() {
        // Precondition: the report has already called finish, through back, confirm, reject or
        // annul.
        assertTrue(verbale.isFinishing());
        // The report is destroyed before the list restarts, and the result is delivered between
        // restart and resume, as the framework does on return.
        controller.pause().stop().destroy();
        lista.restart();
        // The same request intent is passed back so the shadow matches it to the recorded
        // startActivityForResult.
        shadowOf(split).receiveResult(richiesta, shadowOf(verbale).getResultCode(), shadowOf(verbale).getResultIntent());
        lista.resume();
        // Running the main looper lets the detail and list process whatever the result posted,
        // such as closing the detail or updating the tab counts.
        ShadowLooper.idleMainLooper();
        // Clearing the field tells the next apri that nothing is left to close.
        verbale = null;
    }

    /** Swipes to a page and gives back its view. */
    private View pagina(int index) {
        // false skips the smooth scroll, so the page becomes current at once and the looper only
        // has to run posted work.
        pager.setCurrentItem(index, false);
        ShadowLooper.idleMainLooper();
        // The page is taken as the resumed fragment whose view is attached and does not hold the
        // pager itself, which excludes the host fragment. This relies on only the current page
        // being resumed.
        for (Fragment f : verbale.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null && f.getView().findViewById(R.id.view_pager) == null
                    && f.getView().getParent() != null) {
                return f.getView();
            }
        }
        // Reached when no fragment qualifies, which is what happens when the index is past the
        // pager's last page.
        throw new AssertionError("pagina " + index + " non mostrata");
    }

    /** A finger's tap: the view is pressed while it is clicked. */
    private static void tocca(View view) {
        // Tapping a disabled view fails the test here instead of doing nothing silently.
        assertTrue("non abilitato: " + view, view.isEnabled());
        // Pressed state is set around the click so that code reacting to the pressed state sees it
        // as a real touch would.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        // Every tap runs the main looper, so dialogs, page changes and database writes triggered
        // by the click are done when tocca returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text directly with no keyboard; text watchers on the field still fire, but the
     * looper is not run afterwards.
     */
    private static void scrivi(View page, int id, String testo) {
        ((EditText) page.findViewById(id)).setText(testo);
    }

    /**
     * The looper is run after the selection so any posted selection callback reaches the page
     * before the next step.
     */
    private static void scegli(View page, int id, int posizione) {
        ((Spinner) page.findViewById(id)).setSelection(posizione);
        ShadowLooper.idleMainLooper();
    }

    private static Dialog dialog() {
        // The most recently created dialog, which may already be dismissed; aperto is used where a
        // showing one is needed.
        return ShadowDialog.getLatestDialog();
    }

    /** The showing dialog that holds that view, null when none does. */
    private static Dialog aperto(int id) {
        // Only dialogs still showing count, and the first one holding the view id wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** The OK of the app's yes/no popup (AccertaDialog), after checking its text. */
    private static void rispondiSi(String testo) {
        Dialog d = dialog();
        // On failure the assertion message is the full visible text of the dialog, so the actual
        // prompt can be read in the report.
        assertTrue(TestSupport.visibleTexts(d.getWindow().getDecorView()), TestSupport.visibleTexts(d.getWindow().getDecorView()).contains(testo));
        // ok_button is the positive button of the popup; rispondiNo taps cancel_popup instead.
        tocca(d.findViewById(R.id.ok_button));
    }

    private static void rispondiNo(String testo) {
        Dialog d = dialog();
        assertTrue(TestSupport.visibleTexts(d.getWindow().getDecorView()), TestSupport.visibleTexts(d.getWindow().getDecorView()).contains(testo));
        tocca(d.findViewById(R.id.cancel_popup));
    }

    private static View riga(RecyclerView recycler, int position) {
        // A RecyclerView here gets no layout pass by itself, so it is measured 1000 wide and at
        // most 2000 tall and laid out, which binds the visible rows.
        // findViewHolderForAdapterPosition gives null for a row that was not laid out, so the
        // position must have been scrolled into view.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1000, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The classes of the report's pages, in their order. */
    private List<String> pagine() {
        List<String> nomi = new ArrayList<>();
        // Every page is visited in turn, which creates each fragment; as a side effect the pager
        // is left on the last page. The count is read on each pass, so a page that appears while
        // visiting is included.
        for (int i = 0; i < pager.getAdapter().getItemCount(); i++) {
            pagina(i);
            for (Fragment f : verbale.getSupportFragmentManager().getFragments()) {
                if (f.isResumed() && f.getView() != null && f.getView().getParent() != null) {
                    nomi.add(f.getClass().getSimpleName());
                }
            }
        }
        return nomi;
    }

    /** Confirms (or rejects) from the last page and reads the result on the detail. */
    private void chiudi(int bottone, int result, StatoAccertamento stato) {
        // The id is read before closing, since torna clears the report field.
        int id = verbale.getIntent().getIntExtra(context.getString(R.string.numero_accertamento_key), -1);
        // The last page holds the confirm and reject buttons; for a twelve-page report that is
        // index 11.
        tocca(pagina(pager.getAdapter().getItemCount() - 1).findViewById(bottone));
        rispondiSi("Confermare l'accertamento corrente?");
        // The result extra distinguishes outcomes: 0 after confirming and 1 after rejecting in
        // these tests, while leaving with back or annulling gives 3.
        assertEquals(result, shadowOf(verbale).getResultIntent().getIntExtra("result", -1));
        torna();
        // The stored state is read from the database after the list has received the result.
        assertEquals(stato, DBOperation.getInstance().fetchDettaglioAccertamento(id).getStatoAccertamento());
        String schermo = TestSupport.visibleTexts(split.getWindow().getDecorView());
        // beside the list, or over it on a phone, the detail closes, and the list counts the report among the done ones
        assertFalse(schermo, split.getSupportFragmentManager().findFragmentById(Application.isTablet() ? R.id.detail_container : R.id.main_container) instanceof DettaglioAccertamentoFragment);
        // Any single-digit count from 1 to 9 is accepted, since earlier reports in the same test
        // may already be among the done ones.
        assertTrue(schermo, tab(1).matches("Effettuati \\([1-9]\\)"));
    }

    /** Takes a photo: the camera app, while the report waits stopped, writes a picture into the file of the intent. */
    private void scatta(View page) throws Exception {
        // A camera activity is registered with an ACTION_IMAGE_CAPTURE filter in the default
        // category, so the capture intent resolves to something.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Scatta");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filtro = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, filtro);
        // Camera and storage permissions are granted up front, so the add-photo button goes
        // straight to the capture intent.
        shadowOf(verbale.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tocca(page.findViewById(R.id.btn_add_photo));
        ShadowActivity.IntentForResult scatto = shadowOf(verbale).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, scatto.intent.getAction());
        // The picture is expected at the URI the report passed as EXTRA_OUTPUT; the returned
        // intent carries no data.
        Uri uri = scatto.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The report is paused and stopped while the camera is in front, then restarted before the
        // result arrives, as on a device.
        controller.pause().stop();
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // The camera's picture is a 1600x1200 bitmap saved as JPEG at quality 90, written
            // through the content resolver to the output URI.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        controller.restart();
        // RESULT_OK with a null data intent, since the picture is already in the output file.
        shadowOf(verbale).receiveResult(scatto.intent, Activity.RESULT_OK, null);
        controller.resume();
        ShadowLooper.idleMainLooper();
    }

    /** "Carica tutto" from the list's drawer: every report, done or still to do, goes to stubs/server. */
    private void carica() {
        // The navigation listener is called directly with the menu item instead of opening the
        // drawer and tapping.
        split.onNavigationItemSelected(((NavigationView) split.findViewById(R.id.nav_view)).getMenu().findItem(R.id.menu_carica_tutto));
        ShadowLooper.idleMainLooper();
        // Uploading asks for confirmation in a popup holding check_popup, which is accepted with
        // its OK button.
        tocca(aperto(R.id.check_popup).findViewById(R.id.ok_button));
        TestSupport.waitFor(() -> TestSupport.visibleTexts(split.getWindow().getDecorView()).contains(split.getString(R.string.label_accertamenti_caricati)));
        // After the upload no report is left in the database under any filter, so carica must come
        // after the last apri in a test.
        assertTrue(DBOperation.getInstance().fetchAccertamenti(FiltriAccertamenti.TUTTI).isEmpty());
    }

    /**
     * Walks down from a layout through the listed child indexes. For example, layout_bool with 0
     * and 1 gives the second child of the first child. Each intermediate view must be a ViewGroup,
     * or the cast throws.
     */
    private static View figlio(View page, int layout, int... indici) {
        View v = page.findViewById(layout);
        for (int i : indici) {
            v = ((ViewGroup) v).getChildAt(i);
        }
        return v;
    }

    @Test
    public void iscrizioneOnPhonePagesIsFilledReadBackAndConfirmed() throws Exception {
        // Report 1002 opened on a phone has twelve pages.
        apri(1002);
        assertEquals(12, pager.getAdapter().getItemCount());
        String quando = ((TextView) pagina(0).findViewById(R.id.edittext_iscrizione_date)).getText() + " "
                + ((TextView) pagina(0).findViewById(R.id.edittext_iscrizione_ora)).getText();
        // Page 0 shows the date as dd/MM/yyyy and the time as HH:mm; the joined text is later
        // compared with data_accertamento in the payload.
        assertTrue(quando, quando.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));

        View p = pagina(1);
        // Answering no to the address shows the field for the correct address.
        tocca(p.findViewById(R.id.checkNoAddress));
        assertEquals(View.VISIBLE, p.findViewById(R.id.edittext_domanda1_iscrizione).getVisibility());
        scrivi(p, R.id.edittext_domanda1_iscrizione, "VIA DEI MULINI 8/A");
        tocca(pagina(2).findViewById(R.id.checkYesAbitano));

        p = pagina(3);
        tocca(p.findViewById(R.id.checkYesSussiste));
        tocca(p.findViewById(R.id.btn_aggiungi_persone));
        // The button opens a MaterialDialog whose custom view holds the name field, the
        // relationship checks and the list of added people.
        MaterialDialog persone = (MaterialDialog) dialog();
        // the name from the access overview of the address
        tocca(persone.getCustomView().findViewById(R.id.btnPanoramica));
        // Waits until a different dialog, the access overview, is the latest one.
        TestSupport.waitFor(() -> dialog() != persone);
        Dialog accessi = dialog();
        RecyclerView righe = accessi.findViewById(R.id.recyclerview_accessi);
        // Choosing the second row fills the name field of the people dialog, with the spaces it
        // carries.
        tocca(riga(righe, 1));
        assertEquals(" CONTI SARA ", ((EditText) persone.getCustomView().findViewById(R.id.edittext_popup_nome_cognome)).getText().toString());
        tocca(persone.getCustomView().findViewById(R.id.checkYesRelationship));
        tocca(persone.getCustomView().findViewById(R.id.btn_aggiungi_persona));
        scrivi(persone.getCustomView(), R.id.edittext_popup_nome_cognome, "MARCO BRUNI");
        tocca(persone.getCustomView().findViewById(R.id.checkNoRelationship));
        tocca(persone.getCustomView().findViewById(R.id.btn_aggiungi_persona));
        // One person is in relation and one is not; the payload later lists them with the
        // last-added first.
        assertEquals(2, ((RecyclerView) persone.getCustomView().findViewById(R.id.recyclerview_persone_aggiunte)).getAdapter().getItemCount());
        tocca(persone.getActionButton(DialogAction.NEGATIVE));

        p = pagina(4);
        // Spinner positions are not the codes sent: position 3 arrives as cod_tipo_possesso 2,
        // while position 1 on the next two spinners arrives as 1.
        scegli(p, R.id.spinner_domanda4_iscrizione, 3);
        scrivi(p, R.id.edittext_domanda4_iscrizione, "Comodato d'uso");
        p = pagina(5);
        scegli(p, R.id.spinner_domanda5_iscrizione, 1);
        scrivi(p, R.id.edittext_osservazioni_domanda5_iscrizione, "Bilocale");
        scegli(pagina(6), R.id.spinner_domanda6_iscrizione, 1);

        p = pagina(7);
        scrivi(p, R.id.edittext_domanda7_a_iscrizione, "Impiegato");
        scrivi(p, R.id.edittext_domanda7_b_iscrizione, "Parma");
        // Adding a profession with job and place makes a row; a second add with only the job
        // changed makes another. Deleting row 1 leaves the first, which is the one sent.
        tocca(p.findViewById(R.id.btn_aggiungi_domanda7_iscrizione));
        scrivi(p, R.id.edittext_domanda7_a_iscrizione, "Cuoco");
        tocca(p.findViewById(R.id.btn_aggiungi_domanda7_iscrizione));
        RecyclerView professioni = p.findViewById(R.id.recyclerview_domanda7_iscrizione);
        assertEquals(2, professioni.getAdapter().getItemCount());
        tocca(riga(professioni, 1).findViewById(R.id.imagebutton_delete_item));
        assertEquals(1, professioni.getAdapter().getItemCount());

        scrivi(pagina(8), R.id.edittext_domanda8_iscrizione, "VIA ROMA 1, PARMA");
        tocca(pagina(9).findViewById(R.id.checkYesSussiste2));
        p = pagina(10);
        scrivi(p, R.id.edittext_domanda10_iscrizione, "Trovato in casa");
        // The not-found button opens a list of absent people; the first row is picked and
        // confirmed.
        tocca(p.findViewById(R.id.button_non_resid));
        MaterialDialog nonTrovati = (MaterialDialog) dialog();
        tocca(riga(nonTrovati.getCustomView().findViewById(R.id.recyclerview_assenti), 0));
        tocca(nonTrovati.getActionButton(DialogAction.POSITIVE));
        // The page label shows surname first, while the payload's nominativo at the end has the
        // name first together with id_persona.
        assertEquals("FERRARI LUIGI", ((TextView) p.findViewById(R.id.list_non_reperite_text)).getText().toString());
        scrivi(p, R.id.edit_note_integr, "Citofono rotto");

        // left with back (a draft leaves) and opened again: every answer is read back
        verbale.onBackPressed();
        assertTrue(verbale.isFinishing());
        // Reopening loads every answer from storage, and each page is checked against what was
        // entered.
        apri(1002);
        assertTrue(((CheckBox) pagina(1).findViewById(R.id.checkNoAddress)).isChecked());
        assertEquals("VIA DEI MULINI 8/A", ((EditText) pagina(1).findViewById(R.id.edittext_domanda1_iscrizione)).getText().toString());
        assertTrue(((CheckBox) pagina(2).findViewById(R.id.checkYesAbitano)).isChecked());
        assertTrue(((CheckBox) pagina(3).findViewById(R.id.checkYesSussiste)).isChecked());
        assertEquals(3, ((Spinner) pagina(4).findViewById(R.id.spinner_domanda4_iscrizione)).getSelectedItemPosition());
        assertEquals("Comodato d'uso", ((EditText) pagina(4).findViewById(R.id.edittext_domanda4_iscrizione)).getText().toString());
        assertEquals(1, ((Spinner) pagina(5).findViewById(R.id.spinner_domanda5_iscrizione)).getSelectedItemPosition());
        assertEquals("Bilocale", ((EditText) pagina(5).findViewById(R.id.edittext_osservazioni_domanda5_iscrizione)).getText().toString());
        assertEquals(1, ((Spinner) pagina(6).findViewById(R.id.spinner_domanda6_iscrizione)).getSelectedItemPosition());
        assertEquals(1, ((RecyclerView) pagina(7).findViewById(R.id.recyclerview_domanda7_iscrizione)).getAdapter().getItemCount());
        assertEquals("VIA ROMA 1, PARMA", ((EditText) pagina(8).findViewById(R.id.edittext_domanda8_iscrizione)).getText().toString());
        assertTrue(((CheckBox) pagina(9).findViewById(R.id.checkYesSussiste2)).isChecked());
        p = pagina(10);
        assertEquals("Trovato in casa", ((EditText) p.findViewById(R.id.edittext_domanda10_iscrizione)).getText().toString());
        assertEquals("FERRARI LUIGI", ((TextView) p.findViewById(R.id.list_non_reperite_text)).getText().toString());
        assertEquals("Citofono rotto", ((EditText) p.findViewById(R.id.edit_note_integr)).getText().toString());

        // Confirming gives result 0, moves the report to ESEGUITO_POSITIVO, and moves one report
        // from the to-do tab to the done tab.
        chiudi(R.id.btn_conferma_accertamento, 0, StatoAccertamento.ESEGUITO_POSITIVO);
        assertEquals("Da effettuare (7)", tab(0));
        assertEquals("Effettuati (1)", tab(1));

        // sent, the report reaches stubs/server with the answers given
        carica();
        // The payload is the JSON the server received for that id, read after carica.
        JSONObject inviato = SmcServer.caricato(1002);
        assertEquals(quando, inviato.getString("data_accertamento"));
        assertTrue(inviato.getBoolean("esito"));
        // Fields are joined with pipes so that one assertion compares several values and shows
        // them all on failure.
        assertEquals("N|VIA DEI MULINI 8/A|S|S", inviato.getString("indirizzo_esatto") + "|" + inviato.getString("str_indirizzo_esatto")
                + "|" + inviato.getString("persone_abitano_qui") + "|" + inviato.getString("altre_persone_residenti"));
        // The person added last comes first in the sent list.
        assertEquals("[{\"nominativo\":\"MARCO BRUNI\",\"in_relazione\":\"N\"},{\"nominativo\":\" CONTI SARA \",\"in_relazione\":\"S\"}]",
                inviato.getJSONArray("list_altre_persone_residenti").toString());
        assertEquals("N|2|Comodato d'uso|1|Bilocale|1", inviato.getString("tipo_possesso_proprieta") + "|" + inviato.getInt("cod_tipo_possesso")
                + "|" + inviato.getString("des_tipo_possesso") + "|" + inviato.getInt("cod_tipo_abitazione")
                + "|" + inviato.getString("osservazioni_abitazione") + "|" + inviato.getInt("cod_motivo_trasferimento"));
        assertEquals("[{\"professione\":\"Impiegato\",\"luogo\":\"Parma\",\"persona\":\"FERRARI LUIGI\"}]",
                inviato.getJSONArray("list_professioni").toString());
        assertEquals("VIA ROMA 1, PARMA|S|Trovato in casa|Citofono rotto", inviato.getString("indirizzo_altro_coniuge")
                + "|" + inviato.getString("sussiste_dimora_abituale") + "|" + inviato.getString("osservazioni")
                + "|" + inviato.getString("note_integrative"));
        // The person marked as not found is sent with the name first and a numeric id.
        assertEquals("[{\"nominativo\":\"LUIGI FERRARI\",\"id_persona\":109}]", inviato.getJSONArray("list_non_reperite").toString());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void iscrizioneOnTabletPagesWithExtraQuestionsAndAPhoto() throws Exception {
        // The qualifiers give a tablet-sized screen, where report 1001 uses the T page fragments.
        apri(1001);
        // Two extra-question pages sit between the fifth page and the last one.
        assertEquals(Arrays.asList("IscrizionePagina1TFragment", "IscrizionePagina2TFragment", "IscrizionePagina3TFragment",
                "IscrizionePagina4TFragment", "IscrizionePagina5TFragment", "DomandaAggiuntivaFragment",
                "DomandaAggiuntivaFragment", "IscrizionePagina6TFragment"), pagine());
        View p = pagina(0);
        tocca(p.findViewById(R.id.checkYesAddress));
        tocca(p.findViewById(R.id.checkYesAbitano));
        tocca(p.findViewById(R.id.checkNoSussiste));
        p = pagina(1);
        scegli(p, R.id.spinner_domanda4_iscrizione, 1);
        scegli(p, R.id.spinner_domanda5_iscrizione, 1);
        scegli(p, R.id.spinner_domanda6_iscrizione, 2);
        tocca(pagina(3).findViewById(R.id.checkYesSussiste2));

        // extra questions: group 1 a boolean and an integer, group 2 a string
        p = pagina(5);
        assertTrue(TestSupport.visibleTexts(p), TestSupport.visibleTexts(p).contains("L'abitazione risulta arredata?"));
        // Extra questions are rows inside layout_bool, layout_int and layout_string: child 0 of
        // each row is the label and child 1 the input.
        tocca(figlio(p, R.id.layout_bool, 0, 1));
        ((EditText) figlio(p, R.id.layout_int, 0, 1)).setText("3");
        p = pagina(6);
        assertEquals("Nome riportato sul campanello", ((TextView) figlio(p, R.id.layout_string, 0, 0)).getText().toString());
        ((EditText) figlio(p, R.id.layout_string, 0, 1)).setText("VERDI");

        // opened again, the extra answers are read back
        verbale.onBackPressed();
        apri(1001);
        assertTrue(((CheckBox) figlio(pagina(5), R.id.layout_bool, 0, 1)).isChecked());
        assertEquals("3", ((EditText) figlio(pagina(5), R.id.layout_int, 0, 1)).getText().toString());
        assertEquals("VERDI", ((EditText) figlio(pagina(6), R.id.layout_string, 0, 1)).getText().toString());

        // a photo, scaled to 720 pixels wide in its own ratio and listed; a long press deletes it; then another one
        p = pagina(7);
        // The photo strip stays hidden until the report has at least one photo.
        assertEquals(View.GONE, p.findViewById(R.id.layout_photos).getVisibility());
        scatta(p);
        assertEquals(View.VISIBLE, p.findViewById(R.id.layout_photos).getVisibility());
        List<String> foto = DBOperation.getInstance().fetchAccertamento(1001, true).getPhotos();
        assertEquals(1, foto.size());
        Bitmap scalata = BitmapFactory.decodeFile(foto.get(0));
        // The 1600x1200 picture is scaled by 720/1600 = 0.45, so its height becomes 1200 × 0.45 =
        // 540.
        assertEquals("720x540", scalata.getWidth() + "x" + scalata.getHeight());
        RecyclerView striscia = p.findViewById(R.id.recycler_photo);
        assertEquals(1, striscia.getAdapter().getItemCount());
        // A long press on the photo asks to delete it; after yes the file leaves the stored list
        // and the strip hides again.
        riga(striscia, 0).performLongClick();
        rispondiSi("Vuoi eliminare questa foto?");
        assertEquals(View.GONE, p.findViewById(R.id.layout_photos).getVisibility());
        assertTrue(DBOperation.getInstance().fetchAccertamento(1001, true).getPhotos().isEmpty());
        // A second photo is taken after the delete, so exactly one photo is sent.
        scatta(p);
        chiudi(R.id.btn_conferma_accertamento, 0, StatoAccertamento.ESEGUITO_POSITIVO);

        carica();
        JSONObject inviato = SmcServer.caricato(1001);
        JSONArray domande = inviato.getJSONArray("domande_aggiuntive");
        // Extra answers are sent in page order with their question ids 31, 32 and 33, and a
        // checked box is sent as the string "true".
        assertEquals("31=true 32=3 33=VERDI", domande.getJSONObject(0).getLong("id_domanda") + "=" + domande.getJSONObject(0).getString("risposta")
                + " " + domande.getJSONObject(1).getLong("id_domanda") + "=" + domande.getJSONObject(1).getString("risposta")
                + " " + domande.getJSONObject(2).getLong("id_domanda") + "=" + domande.getJSONObject(2).getString("risposta"));
        // The MIME decoder accepts line breaks inside the Base64 text of the photo.
        byte[] jpeg = Base64.getMimeDecoder().decode(inviato.getJSONArray("foto_accertamento").getJSONObject(0).getString("foto"));
        assertEquals(1, inviato.getJSONArray("foto_accertamento").length());
        assertEquals(720, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void theOtherTypesOnPhonePagesAreFilledAndConfirmed() throws Exception {
        // cambio seen from the old address (cod_tipo 2): cancellazione da cambio
        apri(1003);
        // Report 1003 has two phone pages, and its comment goes into osservazioni.
        assertEquals(Arrays.asList("CancellazioneDaCambioFragmentPagina1P", "CancellazioneDaCambioFragmentPagina2P"), pagine());
        scrivi(pagina(0), R.id.edittext_domanda10_iscrizione, "Trasferito");
        chiudi(R.id.btn_conferma_accertamento, 0, StatoAccertamento.ESEGUITO_POSITIVO);

        apri(1005);
        assertEquals(Arrays.asList("ConvivenzaPagina1PFragment", "ConvivenzaPagina2PFragment", "ConvivenzaPagina3PFragment",
                "ConvivenzaPagina4PFragment", "ConvivenzaPagina5PFragment", "DomandaAggiuntivaFragment",
                "ConvivenzaPagina6PFragment"), pagine());
        tocca(pagina(1).findViewById(R.id.checkYesAddress));
        tocca(pagina(2).findViewById(R.id.checkYesAbitano));
        tocca(pagina(3).findViewById(R.id.checkYesSussiste2));
        scrivi(pagina(4), R.id.edittext_domanda10_iscrizione, "Conviventi presenti");
        tocca(figlio(pagina(5), R.id.layout_bool, 0, 1));
        // The extra answer is written to the database as soon as the box is tapped, before any
        // confirmation.
        assertEquals("true", DBOperation.getInstance().fetchDomandeAggiuntive(1005).get(0).getRisposta());
        // For a convivenza the confirm button carries the btn_risiedono label instead of the usual
        // one.
        assertEquals(context.getString(R.string.btn_risiedono), ((TextView) pagina(6).findViewById(R.id.btn_conferma_accertamento)).getText().toString());
        chiudi(R.id.btn_conferma_accertamento, 0, StatoAccertamento.ESEGUITO_POSITIVO);

        apri(1006);
        assertEquals(Arrays.asList("CittadinanzaPagina1PFragment", "CittadinanzaPagina2PFragment", "CittadinanzaPagina3PFragment",
                "CittadinanzaPagina4PFragment", "CittadinanzaPagina5PFragment", "CittadinanzaPagina6PFragment"), pagine());
        tocca(pagina(1).findViewById(R.id.checkYesAddress));
        tocca(pagina(2).findViewById(R.id.checkYesAbitano));
        tocca(pagina(3).findViewById(R.id.checkYesSussiste2));
        View p = pagina(4);
        tocca(p.findViewById(R.id.button_non_resid));
        MaterialDialog trovati = (MaterialDialog) dialog();
        // For a cittadinanza the same not-found button opens a dialog titled for the people who
        // were found.
        assertEquals(context.getString(R.string.title_persone_trovate), trovati.getTitleView().getText().toString());
        tocca(riga(trovati.getCustomView().findViewById(R.id.recyclerview_assenti), 0));
        tocca(trovati.getActionButton(DialogAction.POSITIVE));
        assertEquals("KOVAC IVAN", ((TextView) p.findViewById(R.id.list_non_reperite_text)).getText().toString());
        chiudi(R.id.btn_conferma_accertamento, 0, StatoAccertamento.ESEGUITO_POSITIVO);

        apri(1007);
        // Report 1007 and report 1008 each have two phone pages: a text on the first and the
        // buttons on the second.
        assertEquals(Arrays.asList("IrreperibilitaPagina1SFragment", "IrreperibilitaPagina2SFragment"), pagine());
        scrivi(pagina(0), R.id.edittext_domanda10_iscrizione, "Non trovato");
        chiudi(R.id.btn_conferma_accertamento, 0, StatoAccertamento.ESEGUITO_POSITIVO);

        apri(1008);
        assertEquals(Arrays.asList("IscrizioneUfficioPagina1SFragment", "IscrizioneUfficioPagina2SFragment"), pagine());
        scrivi(pagina(0), R.id.edit_note_integr, "Ospite della casa di riposo");
        chiudi(R.id.btn_conferma_accertamento, 0, StatoAccertamento.ESEGUITO_POSITIVO);

        // each type's payload at stubs/server
        carica();
        assertEquals("Trasferito", SmcServer.caricato(1003).getString("osservazioni"));
        JSONObject convivenza = SmcServer.caricato(1005);
        assertEquals("S|S|S|Conviventi presenti|51=true", convivenza.getString("indirizzo_esatto") + "|" + convivenza.getString("persone_abitano_qui")
                + "|" + convivenza.getString("sussiste_dimora_abituale") + "|" + convivenza.getString("osservazioni")
                + "|" + convivenza.getJSONArray("domande_aggiuntive").getJSONObject(0).getLong("id_domanda")
                + "=" + convivenza.getJSONArray("domande_aggiuntive").getJSONObject(0).getString("risposta"));
        JSONObject cittadinanza = SmcServer.caricato(1006);
        assertEquals("S|S|S", cittadinanza.getString("indirizzo_esatto") + "|" + cittadinanza.getString("persone_abitano_qui")
                + "|" + cittadinanza.getString("sussiste_dimora_abituale"));
        assertEquals("[{\"nominativo\":\"IVAN KOVAC\",\"id_persona\":112}]", cittadinanza.getJSONArray("list_non_reperite").toString());
        assertEquals("Non trovato", SmcServer.caricato(1007).getString("osservazioni"));
        assertEquals("Ospite della casa di riposo", SmcServer.caricato(1008).getString("note_integrative"));
        // A confirmed report is sent with esito true.
        assertTrue(SmcServer.caricato(1008).getBoolean("esito"));
    }

    @Test
    public void cancellazioneAddsTheTransferPageOnNoAndThenOnlyRejects() throws Exception {
        // Report 1004 starts with four phone pages; the third page of its class list appears only
        // after a no on page 1.
        apri(1004);
        List<String> senza = Arrays.asList("CancellazionePagina1PFragment", "CancellazionePagina2PFragment",
                "CancellazionePagina4PFragment", "CancellazionePagina5PFragment");
        List<String> con = Arrays.asList("CancellazionePagina1PFragment", "CancellazionePagina2PFragment",
                "CancellazionePagina3PFragment", "CancellazionePagina4PFragment", "CancellazionePagina5PFragment");
        assertEquals(senza, pagine());
        // Answering no inserts the transfer page at index 2, and answering yes removes it again.
        tocca(pagina(1).findViewById(R.id.checkNoAbitano));
        assertEquals(con, pagine());
        View p = pagina(2);
        // Spinner position 2 is later sent as the code of Trasferimento.getTrasfermento(2).
        scegli(p, R.id.spinner_domanda1_cancellazione, 2);
        scrivi(p, R.id.edittext_domanda1_cancellazione, "Germania");
        tocca(pagina(1).findViewById(R.id.checkYesAbitano));
        assertEquals(senza, pagine());
        tocca(pagina(1).findViewById(R.id.checkNoAbitano));
        assertEquals(con, pagine());

        // opened again: the answer brings its page back, with what was chosen on it
        verbale.onBackPressed();
        // After a reopen, the stored no brings the transfer page back with its spinner and text.
        apri(1004);
        assertEquals(con, pagine());
        assertEquals(2, ((Spinner) pagina(2).findViewById(R.id.spinner_domanda1_cancellazione)).getSelectedItemPosition());
        assertEquals("Germania", ((EditText) pagina(2).findViewById(R.id.edittext_domanda1_cancellazione)).getText().toString());

        // With the transfer page present, confirming shows the incompatibility message;
        // acknowledging it leaves the report open, so only rejecting can close it.
        tocca(pagina(4).findViewById(R.id.btn_conferma_accertamento));
        rispondiSi(context.getString(R.string.error_incompatibilità_per_trasferimento));
        assertFalse(verbale.isFinishing());
        // Rejecting gives result 1 and ESEGUITO_NEGATIVO, and the payload carries esito false with
        // the transfer code and description.
        chiudi(R.id.btn_rigetta_accertamento, 1, StatoAccertamento.ESEGUITO_NEGATIVO);

        carica();
        JSONObject inviato = SmcServer.caricato(1004);
        assertFalse(inviato.getBoolean("esito"));
        assertEquals(Trasferimento.getTrasfermento(2).code, inviato.getInt("cod_trasferimento"));
        assertEquals("Germania", inviato.getString("des_trasferimento"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void theOtherTypesHaveTheirTabletPagesInOrder() {
        // Each tablet report is opened in turn and left with back; the next apri calls torna for
        // the one before it.
        int[] ids = {1003, 1004, 1005, 1006, 1007, 1008};
        String[][] attese = {
                {"CancellazioneDaCambioFragmentPagina1T", "CancellazioneDaCambioFragmentPagina2T"},
                {"CancellazionePagina1TFragment", "CancellazionePagina2TFragment", "CancellazionePagina3TFragment"},
                {"ConvivenzaPagina1TFragment", "ConvivenzaPagina2TFragment", "DomandaAggiuntivaFragment", "ConvivenzaPagina3TFragment"},
                {"CittadinanzaPagina1TFragment", "CittadinanzaPagina2TFragment", "CittadinanzaPagina3TFragment"},
                {"IrreperibilitaPagina1TFragment", "IrreperibilitaPagina2TFragment"},
                {"IscrizioneUfficioPagina1TFragment", "IscrizioneUfficioPagina2TFragment"}};
        for (int i = 0; i < ids.length; i++) {
            // On a tablet a cancellazione has three pages, and its transfer questions sit on the
            // first page instead of a page of their own.
            apri(ids[i]);
            assertEquals(Arrays.asList(attese[i]), pagine());
            verbale.onBackPressed();
        }
        // cancellazione on a tablet: the transfer questions open on the same page
        apri(1004);
        View p = pagina(0);
        // layout_trasferimento is shown only while the answer is no.
        assertEquals(View.GONE, p.findViewById(R.id.layout_trasferimento).getVisibility());
        tocca(p.findViewById(R.id.checkNoAbitano));
        assertEquals(View.VISIBLE, p.findViewById(R.id.layout_trasferimento).getVisibility());
        tocca(p.findViewById(R.id.checkYesAbitano));
        assertEquals(View.GONE, p.findViewById(R.id.layout_trasferimento).getVisibility());
        // With yes answered, a tablet cancellazione can be confirmed.
        chiudi(R.id.btn_conferma_accertamento, 0, StatoAccertamento.ESEGUITO_POSITIVO);
    }

    @Test
    public void aMissingAnswerIsNamedAndAContradictionAskedBeforeConfirming() {
        apri(1005);
        // pagine is called only to create every page before the answers are tapped.
        pagine();
        tocca(pagina(1).findViewById(R.id.checkYesAddress));
        tocca(pagina(2).findViewById(R.id.checkYesAbitano));
        // Page 6 is the last convivenza page on a phone.
        tocca(pagina(6).findViewById(R.id.btn_conferma_accertamento));
        rispondiSi("Confermare l'accertamento corrente?");
        // With the habitual-residence question unanswered, confirming names the missing field
        // after the required-fields message, joined by " - ", and the report stays open.
        rispondiSi(context.getString(R.string.msg_campi_obbligatori) + " - " + context.getString(R.string.conferma_dimora_abituale_mancante));
        assertFalse(verbale.isFinishing());

        // "no" to the habitual residence, then "they reside": asked whether to go on anyway
        tocca(pagina(3).findViewById(R.id.checkNoSussiste2));
        tocca(pagina(6).findViewById(R.id.btn_conferma_accertamento));
        rispondiSi("Confermare l'accertamento corrente?");
        // The warning is formatted with "NO" and the button label; answering no to it keeps the
        // report open.
        rispondiNo(context.getString(R.string.dimora_abituale_warning_message, "NO", context.getString(R.string.btn_risiedono)));
        assertFalse(verbale.isFinishing());
        // The report can still be rejected with result 1 and a negative state.
        chiudi(R.id.btn_rigetta_accertamento, 1, StatoAccertamento.ESEGUITO_NEGATIVO);

        // a confirmed report is left with back only while its answers pass the check
        ((TabLayout) split.findViewById(R.id.tabl)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        apri(1005);
        // Tapping the no again clears the answer, so the confirmed report fails the check.
        tocca(pagina(3).findViewById(R.id.checkNoSussiste2));
        // Back is pressed from page 0, away from the page that holds the answer.
        pagina(0);
        verbale.onBackPressed();
        // Back does not finish a confirmed report while an answer fails the check; answering again
        // lets back finish it with result 3.
        assertFalse(verbale.isFinishing());
        tocca(pagina(3).findViewById(R.id.checkNoSussiste2));
        verbale.onBackPressed();
        assertTrue(verbale.isFinishing());
        assertEquals(3, shadowOf(verbale).getResultIntent().getIntExtra("result", -1));
    }

    @Test
    public void annullingClearsTheReport() {
        // Report 1006 is filled with an address, a not-found person and a note before it is
        // annulled.
        apri(1006);
        tocca(pagina(1).findViewById(R.id.checkNoAddress));
        scrivi(pagina(1), R.id.edittext_domanda1_iscrizione, "VIA VERDI 23");
        tocca(pagina(4).findViewById(R.id.button_non_resid));
        MaterialDialog trovati = (MaterialDialog) dialog();
        tocca(riga(trovati.getCustomView().findViewById(R.id.recyclerview_assenti), 0));
        tocca(trovati.getActionButton(DialogAction.POSITIVE));
        scrivi(pagina(4), R.id.edit_note_integr, "Da rivedere");

        // Annulling from the last page asks for confirmation, finishes with result 3 and puts the
        // report back to DA_ESEGUIRE.
        tocca(pagina(5).findViewById(R.id.btn_annulla_accertamento));
        rispondiSi("Vuoi annullare l'accertamento corrente?");
        assertTrue(verbale.isFinishing());
        assertEquals(3, shadowOf(verbale).getResultIntent().getIntExtra("result", -1));
        assertEquals(StatoAccertamento.DA_ESEGUIRE, DBOperation.getInstance().fetchDettaglioAccertamento(1006).getStatoAccertamento());

        // Reopened after annulling, the report shows none of the earlier answers.
        apri(1006);
        assertFalse(((CheckBox) pagina(1).findViewById(R.id.checkNoAddress)).isChecked());
        assertEquals("", ((EditText) pagina(4).findViewById(R.id.edit_note_integr)).getText().toString());
    }
}
