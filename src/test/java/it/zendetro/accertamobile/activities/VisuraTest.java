/*
 * Robolectric tests of the person lookup: the search dialog on Home, the results screen, the
 * person's record with its HTML, the family dialog and the documents gallery, plus the same record
 * reached from an inspection. setUp logs in to Home before each test. scrivi opens the search
 * dialog the first time a field is filled and keeps it in ricerca, so later helpers reuse the same
 * dialog. cerca taps Cerca and either builds the results screen from Home's next start intent or
 * returns null when a message dialog appears instead. Most checks read visible text through
 * TestSupport.visibleTexts after idling the main looper.
 */
package it.zendetro.accertamobile.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.TestSupport;
import it.zendetro.accertamobile.activities.Accertamenti.AccertamentiSplitActivity;
import it.zendetro.accertamobile.activities.Visura.SplitActivityVisura;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Visura.ListaVisure;
import it.zendetro.accertamobile.fragments.Visura.VisuraRicercaFragment;
import it.zendetro.accertamobile.utils.dialog.DialogPersoneAccertamenti;
import it.zendetro.accertamobile.utils.dialog.DialogVisuraDettaglio;
import it.zendetro.accertamobile.utils.dialog.FamigliaDialogFragment;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneRicercaSoggetti;
import it.zendetro.androidgallery.BSDImageGridDialogFragment;
import it.zendetro.androidgallery.BSDImageSwitcherDialogFragment;
import it.zendetro.webservice.library.WebServiceTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Visure from Home: search, results and recent searches, record, family, documents; the same record
 * from an inspection's persons to check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisuraTest {

    /**
     * Home activity built in setUp; searches start their screens from it, so its shadow holds
     * their intents.
     */
    private HomeActivity home;
    /**
     * Search dialog, null until scrivi first opens it; cerca and several tests read it directly,
     * so a field must be written before cerca is called.
     */
    private VisuraRicercaFragment ricerca;

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Before
    public void setUp() throws Exception {
        // from the launcher to Home: lgrandi pairs by QR code and logs in
        home = TestSupport.home(TestSupport.QR_LGRANDI, null, "Grandi.2025").get();
    }

    /** Home's Visure button opens the search dialog. */
    private VisuraRicercaFragment apriRicerca() {
        // The click adds the dialog fragment through a transaction; idling the main looper lets it
        // commit so that findFragmentByTag can find it.
        home.findViewById(R.id.btn_home_visure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment must have been shown under its canonical class name as tag; otherwise null
        // comes back and the first field access fails.
        return (VisuraRicercaFragment) home.getSupportFragmentManager()
                .findFragmentByTag(VisuraRicercaFragment.class.getCanonicalName());
    }

    private void scrivi(int id, String testo) {
        // Opened lazily, so tests that never search never open the dialog.
        if (ricerca == null) {
            ricerca = apriRicerca();
        }
        ((EditText) ricerca.getView().findViewById(id)).setText(testo);
    }

    /** Taps Cerca and opens the results screen that the search starts, or gives null after a message. */
    private SplitActivityVisura cerca() {
        // The dialog on screen before the tap is remembered, so a new message dialog can be told
        // apart from it.
        Dialog prima = ShadowDialog.getLatestDialog();
        ricerca.getView().findViewById(R.id.btn_cerca).performClick();
        // the app's message dialog, not the loader
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != prima
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_popup) != null);
        // getNextStartedActivity consumes the intent, so the next search starts from an empty
        // queue; with no intent, null is returned and the message dialog is left for the caller to
        // read.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(SplitActivityVisura.class, intent).setup().get();
    }

    private static String testi(Activity activity) {
        // Idling first lets posted list and text updates land before the texts are collected.
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.visibleTexts(activity.getWindow().getDecorView());
    }

    private static String ultimoDialogo() {
        return TestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the row of the list that shows that text. */
    private static void tocca(RecyclerView lista, String testo) {
        // Idling lets the adapter bind rows; only attached children are searched, so the text must
        // be on a row that is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (TestSupport.visibleTexts(lista.getChildAt(i)).contains(testo)) {
                lista.getChildAt(i).performClick();
                return;
            }
        }
        // The failure message carries the whole list's texts, to show what was there.
        throw new AssertionError(testo + " non in elenco: " + TestSupport.visibleTexts(lista));
    }

    /** Searches that tax code and opens the person's record from the results. */
    private SplitActivityVisura scheda(String codiceFiscale, String nominativo) {
        // The tax-code search is expected to open a results screen; if cerca gave null, the next
        // line would throw.
        scrivi(R.id.edt_codfisc, codiceFiscale);
        SplitActivityVisura visure = cerca();
        tocca(visure.findViewById(R.id.recyclerview_risultati_visura), nominativo);
        // The record loads asynchronously after the tap, so the caller gets the screen only once
        // its title matches.
        aspettaScheda(visure.getWindow().getDecorView(), nominativo);
        return visure;
    }

    /** Waits for the record of that person under that view (a screen or a dialog). */
    private static void aspettaScheda(View radice, String nominativo) {
        // Polled because the title view may not exist yet; startsWith allows a suffix after the
        // name, such as the sex in parentheses.
        TestSupport.waitFor(() -> {
            TextView titolo = radice.findViewById(R.id.textview_top_accertamento_nome);
            return titolo != null && titolo.getText().toString().startsWith(nominativo);
        });
    }

    /** The last fragment of that class that the activity shows. */
    private static <T extends Fragment> T frammento(FragmentActivity activity, Class<T> classe) {
        // Idling commits pending transactions first; the loop keeps overwriting, so with several
        // matches the last in the manager's list wins, and null comes back if none match.
        shadowOf(Looper.getMainLooper()).idle();
        T trovato = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (classe.isInstance(f)) {
                trovato = classe.cast(f);
            }
        }
        return trovato;
    }

    private static String testi(Dialog dialogo) {
        return TestSupport.visibleTexts(dialogo.getWindow().getDecorView());
    }

    /** Opens the family dialog with that button and waits for its list. */
    private static Dialog famiglia(FragmentActivity activity, View pulsante) {
        pulsante.performClick();
        // The Dialog is taken from its fragment; the title only starts with "Famiglia di" once the
        // family data has been filled in.
        Dialog dialogo = frammento(activity, FamigliaDialogFragment.class).getDialog();
        TestSupport.waitFor(() -> ((TextView) dialogo.findViewById(R.id.textTitleDialog)).getText().toString().startsWith("Famiglia di"));
        return dialogo;
    }

    /** Taps Documenti, grants the storage permission that it asks and waits for the gallery. */
    private static Dialog documenti(FragmentActivity activity, View pulsante) {
        pulsante.performClick();
        // The permission request is answered by hand: grantPermissions makes later checks pass,
        // and onRequestPermissionsResult is called directly with two GRANTED codes, which matches
        // a request for exactly two permissions.
        ShadowActivity.PermissionsRequest richiesta = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).grantPermissions(richiesta.requestedPermissions);
        activity.onRequestPermissionsResult(richiesta.requestCode, richiesta.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The gallery opens as a dialog fragment only after the permission result, so it is polled
        // for.
        TestSupport.waitFor(() -> frammento(activity, BSDImageGridDialogFragment.class) != null);
        return frammento(activity, BSDImageGridDialogFragment.class).getDialog();
    }

    @Test
    public void searchByTaxCodeAndBySurnameNameAndYearListsThePersons() {
        // The code is typed in lower case and must appear upper-cased among the results.
        scrivi(R.id.edt_codfisc, "vrdgli88a58l219b");
        String risultati = testi(cerca());
        assertTrue(risultati, risultati.contains("VERDI GIULIA | 18/01/1988 | VRDGLI88A58L219B"));

        // The tax code is cleared so the next search runs on surname, name and year.
        scrivi(R.id.edt_codfisc, "");
        scrivi(R.id.tie_cognome, "Rossi");
        scrivi(R.id.tie_nome, "Luca");
        scrivi(R.id.tie_Data, "2015");
        risultati = testi(cerca());
        assertTrue(risultati, risultati.contains("ROSSI LUCA | 04/09/2015 | RSSLCU15P04E999T"));
        // A person with the same surname but another name must not be among the results.
        assertFalse(risultati, risultati.contains("MARIO"));

        // a search closed before its reply comes opens nothing
        ricerca.getView().findViewById(R.id.btn_cerca).performClick();
        // Dismissing right after the tap and executing pending transactions removes the fragment
        // before any reply is handled.
        ricerca.dismiss();
        home.getSupportFragmentManager().executePendingTransactions();
        // A matching search task runs to completion on Home; afterwards no results screen may be
        // queued on Home's shadow.
        TestSupport.run(new WebServiceTask(new OperazioneRicercaSoggetti("Rossi", "Luca", "2015"), home, false));
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void noResultAMissingSurnameAndAServerErrorShowTheirMessagesAndPulisciClears() {
        scrivi(R.id.tie_cognome, "Rossi");
        scrivi(R.id.tie_nome, "Mario");
        scrivi(R.id.tie_Data, "1971");
        // A search that matches nobody yields the "0 risultati" message dialog, so cerca returns
        // null.
        assertNull(cerca());
        assertTrue(ultimoDialogo(), ultimoDialogo().contains("0 risultati"));

        // A two-digit year is not accepted as a date, and the error text returned is what the
        // dialog shows.
        scrivi(R.id.tie_Data, "71");
        assertNull(cerca());
        assertTrue(ultimoDialogo(), ultimoDialogo().contains("Parametro anno_nas non è una data gg/mm/aaaa: 71"));

        // Clearing the surname while the name is still filled breaks the rule that both go
        // together.
        scrivi(R.id.tie_cognome, "");
        assertNull(cerca());
        assertTrue(ultimoDialogo(), ultimoDialogo().contains("Cognome, nome vanno inseriti insieme!"));

        scrivi(R.id.edt_codfisc, "RSSMRA70C12E999K");
        // Pulisci empties all four fields, including the tax code set just before.
        ricerca.getView().findViewById(R.id.btn_pulisci_fil).performClick();
        for (int id : new int[]{R.id.tie_cognome, R.id.tie_nome, R.id.tie_Data, R.id.edt_codfisc}) {
            assertEquals("", ((EditText) ricerca.getView().findViewById(id)).getText().toString());
        }
    }

    @Test
    public void eachRecordOpenedIsListedAmongTheRecentSearches() {
        // Two records are opened in turn on separate results screens, both through the same search
        // dialog.
        scheda("RSSMRA70C12E999K", "ROSSI MARIO");
        scheda("VRDGLI88A58L219B", "VERDI GIULIA");

        ricerca.getView().findViewById(R.id.btn_visure_recenti).performClick();
        // Recent searches open a new results screen from Home, listing each record opened.
        SplitActivityVisura recenti = TestSupport.next(home, SplitActivityVisura.class);
        String elenco = testi(recenti);
        assertTrue(elenco, elenco.contains("ROSSI MARIO") && elenco.contains("VERDI GIULIA"));
        // The recent list shows names but not tax codes.
        assertFalse(elenco, elenco.contains("RSSMRA70C12E999K"));

        // back after the process was killed, with the holder empty, the list is there again
        Bundle stato = new Bundle();
        // This extra instance is set up only to fill the Bundle with its saved state.
        Robolectric.buildActivity(SplitActivityVisura.class, recenti.getIntent()).setup().saveInstanceState(stato);
        // With the ListaVisure singleton's list set to null, the rebuilt screen can only get its
        // list from the Bundle.
        ListaVisure.getInstance().setVisureRecenti(null);
        elenco = testi(Robolectric.buildActivity(SplitActivityVisura.class, recenti.getIntent()).setup(stato).get());
        assertTrue(elenco, elenco.contains("ROSSI MARIO") && elenco.contains("VERDI GIULIA"));
        // The tap goes to the first recent-searches instance, whose list was drawn earlier.
        tocca(recenti.findViewById(R.id.recyclerview_risultati_visura), "VERDI GIULIA");
        aspettaScheda(recenti.getWindow().getDecorView(), "VERDI GIULIA");
    }

    @Test
    public void theRecordShowsItsTitleAndHtml() {
        SplitActivityVisura visure = scheda("RSSMRA70C12E999K", "ROSSI MARIO");
        // The title joins the name with the sex in parentheses.
        assertEquals("ROSSI MARIO (M)", ((TextView) visure.findViewById(R.id.textview_top_accertamento_nome)).getText().toString());
        // The WebView shadow records the last loadDataWithBaseURL call, so the HTML is read from
        // it rather than from a rendered page; the double space after "il" is matched exactly.
        String html = shadowOf((WebView) visure.findViewById(R.id.webview_visura_dettaglio)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Nato il  12/03/1970 a VALLEFIORITA<br>Codice fiscale: RSSMRA70C12E999K"));
    }

    @Test
    public void theFamilyListsTheMembersAndATapOpensTheMembersRecord() {
        SplitActivityVisura visure = scheda("RSSMRA70C12E999K", "ROSSI MARIO");
        Dialog dialogo = famiglia(visure, visure.findViewById(R.id.btn_famiglia_visura));
        String famiglia = testi(dialogo);
        assertTrue(famiglia, famiglia.contains("Famiglia di ROSSI MARIO") && famiglia.contains("BIANCHI ANNA - MOGLIE")
                && famiglia.contains("ROSSI LUCA - FIGLIO"));

        // Tapping a member loads that member's record into the same screen and closes the family
        // dialog.
        tocca(dialogo.findViewById(R.id.recyclerview_dettagli_visura), "BIANCHI ANNA");
        aspettaScheda(visure.getWindow().getDecorView(), "BIANCHI ANNA");
        assertFalse(dialogo.isShowing());
    }

    @Test
    public void theDocumentsOpenInTheGalleryAfterTheStoragePermission() {
        SplitActivityVisura visure = scheda("RSSMRA70C12E999K", "ROSSI MARIO");
        Dialog griglia = documenti(visure, visure.findViewById(R.id.btn_documenti_visura));
        String documenti = testi(griglia);
        assertTrue(documenti, documenti.contains("Documenti") && documenti.contains("Fotografia - ROSSI MARIO")
                && documenti.contains("Cartellino anagrafico - ROSSI MARIO"));

        GridView grid = griglia.findViewById(R.id.gridview_image);
        // The test does not fix the grid order, so the photo's index is 0 when its caption comes
        // first in the collected text, else 1; the other document is at 1 - foto.
        int foto = documenti.indexOf("Fotografia") < documenti.indexOf("Cartellino") ? 0 : 1;
        // Position and id are passed equal, and the child at that position is given as the view.
        grid.performItemClick(grid.getChildAt(foto), foto, foto);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog switcher = frammento(visure, BSDImageSwitcherDialogFragment.class).getDialog();
        ImageSwitcher immagine = switcher.findViewById(R.id.imageSwitcher);
        // The photo opens in the image switcher, and the bitmap it shows must be 16 pixels wide.
        assertEquals(16, ((BitmapDrawable) ((ImageView) immagine.getCurrentView()).getDrawable()).getBitmap().getWidth());
        assertTrue(testi(switcher).contains("Fotografia - ROSSI MARIO"));

        // The other cell is a PDF: instead of the switcher, an ACTION_VIEW intent is started.
        grid.performItemClick(grid.getChildAt(1 - foto), 1 - foto, 1 - foto);
        Intent viewer = shadowOf(visure).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The file is shared through a content URI under the app's provider authority, with read
        // access granted to the receiving app.
        assertEquals("content", viewer.getData().getScheme());
        assertEquals("it.zendetro.accertamobile.provider", viewer.getData().getAuthority());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void fromAnInspectionsPersonsToCheckTheRecordTheFamilyAndTheDocumentsOpen() {
        home.findViewById(R.id.btn_home_scarica_tutto).performClick();
        // Download-all fills the local database; once inspection 1009 can be fetched there, the
        // download is taken as done.
        TestSupport.waitFor(() -> DBOperation.getInstance().fetchAccertamento(1009) != null);
        home.findViewById(R.id.btn_home_accertamenti).performClick();
        AccertamentiSplitActivity accertamenti = TestSupport.next(home, AccertamentiSplitActivity.class);
        tocca(accertamenti.findViewById(R.id.recyclerview_accertamenti), "CONTI SARA");
        // Idling lets the inspection's detail bind before its persons-to-check row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        accertamenti.findViewById(R.id.layout_persone_controllare).performClick();
        // The persons dialog is a fragment; its Dialog holds the list.
        Dialog persone = frammento(accertamenti, DialogPersoneAccertamenti.class).getDialog();
        tocca(persone.findViewById(R.id.recyclerview_componenti_famiglia), "CONTI SARA");

        // Tapping a person opens the record as a DialogVisuraDettaglio fragment, so its root view
        // is searched instead of the activity's window.
        View scheda = frammento(accertamenti, DialogVisuraDettaglio.class).getView();
        aspettaScheda(scheda, "CONTI SARA (F)");
        String html = shadowOf((WebView) scheda.findViewById(R.id.webview_visura_dettaglio)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Nata il  03/03/1992 a GENOVA"));

        Dialog famiglia = famiglia(accertamenti, scheda.findViewById(R.id.btn_famiglia_visura));
        assertTrue(testi(famiglia), testi(famiglia).contains("CONTI SARA - INTESTATARIA"));
        // Tapping the holder's own row in the family also closes the family dialog.
        tocca(famiglia.findViewById(R.id.recyclerview_dettagli_visura), "CONTI SARA");
        assertFalse(famiglia.isShowing());

        // The documents helper works from the inspection screen too, with the record fragment's
        // button.
        Dialog griglia = documenti(accertamenti, scheda.findViewById(R.id.btn_documenti_visura));
        assertTrue(testi(griglia), testi(griglia).contains("Fotografia - CONTI SARA"));
    }

    @Test
    public void inTheInspectionsRecordDialogAFamilyMemberGetsOwnDocuments() {
        home.findViewById(R.id.btn_home_accertamenti).performClick();
        AccertamentiSplitActivity accertamenti = TestSupport.next(home, AccertamentiSplitActivity.class);
        // The record dialog is built by hand, with a person id under the key held in the app's
        // id_persona_extra string.
        DialogVisuraDettaglio dialogo = new DialogVisuraDettaglio();
        Bundle args = new Bundle();
        args.putInt(accertamenti.getString(R.string.id_persona_extra), 102);
        dialogo.setArguments(args);
        dialogo.show(accertamenti.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        View scheda = dialogo.getView();
        aspettaScheda(scheda, "BIANCHI ANNA");
        // For this person the Documenti button starts disabled.
        assertFalse(scheda.findViewById(R.id.btn_documenti_visura).isEnabled());

        Dialog famiglia = famiglia(accertamenti, scheda.findViewById(R.id.btn_famiglia_visura));
        // Picking a member reloads the same dialog view with that member, whose Documenti button
        // is then enabled.
        tocca(famiglia.findViewById(R.id.recyclerview_dettagli_visura), "ROSSI MARIO");
        aspettaScheda(scheda, "ROSSI MARIO");
        assertTrue(scheda.findViewById(R.id.btn_documenti_visura).isEnabled());
        Dialog griglia = documenti(accertamenti, scheda.findViewById(R.id.btn_documenti_visura));
        assertTrue(testi(griglia), testi(griglia).contains("Fotografia - ROSSI MARIO")
                && testi(griglia).contains("Cartellino anagrafico - ROSSI MARIO"));
    }
}
