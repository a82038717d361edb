package it.zendetro.accertamobile.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.TestSupport;
import it.zendetro.accertamobile.activities.Visura.SplitActivityVisura;
import it.zendetro.accertamobile.fragments.Visura.VisuraRicercaFragment;
import stubserver.SmcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visure from Home: search, results and recent searches, record, family, documents. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisuraTest {

    private HomeActivity home;
    private VisuraRicercaFragment ricerca;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        SmcServer.start();
        home = home();
        ricerca = apriRicerca();
    }

    @After
    public void tearDown() {
        SmcServer.stop();
    }

    /** From the launcher to Home: lgrandi pairs by QR code and logs in. */
    private static HomeActivity home() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.btn_scansiona_qr).performClick();
        shadowOf(login).getNextStartedActivity();
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(TestSupport.photo("{\"username\":\"lgrandi\",\"token\":\"ATT-LGRANDI-8830\",\"smac\":true}").getAbsolutePath());
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        ((EditText) login.findViewById(R.id.edittext_password)).setText("Grandi.2025");
        login.findViewById(R.id.button_login).performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Home's Visure button opens the search dialog. */
    private VisuraRicercaFragment apriRicerca() {
        home.findViewById(R.id.btn_home_visure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (VisuraRicercaFragment) home.getSupportFragmentManager()
                .findFragmentByTag(VisuraRicercaFragment.class.getCanonicalName());
    }

    private void scrivi(int id, String testo) {
        ((EditText) ricerca.getView().findViewById(id)).setText(testo);
    }

    /** Taps Cerca and opens the results screen that the search starts, or gives null. */
    private SplitActivityVisura cerca() {
        int dialoghi = ShadowDialog.getShownDialogs().size();
        ricerca.getView().findViewById(R.id.btn_cerca).performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null || ShadowDialog.getShownDialogs().size() > dialoghi);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(SplitActivityVisura.class, intent).setup().get();
    }

    private static String testi(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.visibleTexts(activity.getWindow().getDecorView());
    }

    private static String ultimoDialogo() {
        return TestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the row of the list that shows that text. */
    private static void tocca(RecyclerView lista, String testo) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (TestSupport.visibleTexts(lista.getChildAt(i)).contains(testo)) {
                lista.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(testo + " non in elenco: " + TestSupport.visibleTexts(lista));
    }

    /** Searches that tax code and opens the person's record from the results. */
    private SplitActivityVisura scheda(String codiceFiscale, String nominativo) {
        scrivi(R.id.edt_codfisc, codiceFiscale);
        SplitActivityVisura visure = cerca();
        tocca(visure.findViewById(R.id.recyclerview_risultati_visura), nominativo);
        aspettaScheda(visure, nominativo);
        return visure;
    }

    private static void aspettaScheda(SplitActivityVisura visure, String nominativo) {
        TestSupport.waitFor(() -> {
            TextView titolo = visure.findViewById(R.id.textview_top_accertamento_nome);
            return titolo != null && titolo.getText().toString().startsWith(nominativo);
        });
    }

    @Test
    public void searchByTaxCodeAndBySurnameNameAndYearListsThePersons() {
        scrivi(R.id.edt_codfisc, "vrdgli88a58l219b");
        String risultati = testi(cerca());
        assertTrue(risultati, risultati.contains("VERDI GIULIA | 18/01/1988 | VRDGLI88A58L219B"));

        scrivi(R.id.edt_codfisc, "");
        scrivi(R.id.tie_cognome, "Rossi");
        scrivi(R.id.tie_nome, "Luca");
        scrivi(R.id.tie_Data, "2015");
        risultati = testi(cerca());
        assertTrue(risultati, risultati.contains("ROSSI LUCA | 04/09/2015 | RSSLCU15P04E999T"));
        assertFalse(risultati, risultati.contains("MARIO"));
    }

    @Test
    public void noResultAMissingSurnameAndAServerErrorShowTheirMessagesAndPulisciClears() {
        scrivi(R.id.tie_cognome, "Rossi");
        scrivi(R.id.tie_nome, "Mario");
        scrivi(R.id.tie_Data, "1971");
        assertNull(cerca());
        assertTrue(ultimoDialogo(), ultimoDialogo().contains("0 risultati"));

        scrivi(R.id.tie_Data, "71");
        assertNull(cerca());
        assertTrue(ultimoDialogo(), ultimoDialogo().contains("Parametro anno_nas non è una data gg/mm/aaaa: 71"));

        scrivi(R.id.tie_cognome, "");
        assertNull(cerca());
        assertTrue(ultimoDialogo(), ultimoDialogo().contains("Cognome, nome vanno inseriti insieme!"));

        scrivi(R.id.edt_codfisc, "RSSMRA70C12E999K");
        ricerca.getView().findViewById(R.id.btn_pulisci_fil).performClick();
        for (int id : new int[]{R.id.tie_cognome, R.id.tie_nome, R.id.tie_Data, R.id.edt_codfisc}) {
            assertEquals("", ((EditText) ricerca.getView().findViewById(id)).getText().toString());
        }
    }

    @Test
    public void eachRecordOpenedIsListedAmongTheRecentSearches() {
        scheda("RSSMRA70C12E999K", "ROSSI MARIO");
        scheda("VRDGLI88A58L219B", "VERDI GIULIA");

        ricerca.getView().findViewById(R.id.btn_visure_recenti).performClick();
        SplitActivityVisura recenti = Robolectric.buildActivity(SplitActivityVisura.class, shadowOf(home).getNextStartedActivity()).setup().get();
        String elenco = testi(recenti);
        assertTrue(elenco, elenco.contains("ROSSI MARIO") && elenco.contains("VERDI GIULIA"));
        assertFalse(elenco, elenco.contains("RSSMRA70C12E999K"));
        tocca(recenti.findViewById(R.id.recyclerview_risultati_visura), "VERDI GIULIA");
        aspettaScheda(recenti, "VERDI GIULIA");
    }

    @Test
    public void theRecordShowsItsTitleAndHtml() {
        SplitActivityVisura visure = scheda("RSSMRA70C12E999K", "ROSSI MARIO");
        assertEquals("ROSSI MARIO (M)", ((TextView) visure.findViewById(R.id.textview_top_accertamento_nome)).getText().toString());
        String html = shadowOf((WebView) visure.findViewById(R.id.webview_visura_dettaglio)).getLastLoadData().data;
        assertTrue(html, html.contains("Nato il  12/03/1970 a VALLEFIORITA<br>Codice fiscale: RSSMRA70C12E999K"));
    }

    @Test
    public void theFamilyListsTheMembersAndATapOpensTheMembersRecord() {
        SplitActivityVisura visure = scheda("RSSMRA70C12E999K", "ROSSI MARIO");
        visure.findViewById(R.id.btn_famiglia_visura).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialogo = ((DialogFragment) visure.getSupportFragmentManager().findFragmentByTag("DialogFamiglia")).getDialog();
        TestSupport.waitFor(() -> ((TextView) dialogo.findViewById(R.id.textTitleDialog)).getText().toString().startsWith("Famiglia di"));
        String famiglia = TestSupport.visibleTexts(dialogo.getWindow().getDecorView());
        assertTrue(famiglia, famiglia.contains("Famiglia di ROSSI MARIO") && famiglia.contains("BIANCHI ANNA - MOGLIE")
                && famiglia.contains("ROSSI LUCA - FIGLIO"));

        tocca(dialogo.findViewById(R.id.recyclerview_dettagli_visura), "BIANCHI ANNA");
        aspettaScheda(visure, "BIANCHI ANNA");
        assertFalse(dialogo.isShowing());
    }

    @Test
    public void theDocumentsOpenInTheGalleryAfterTheStoragePermission() {
        SplitActivityVisura visure = scheda("RSSMRA70C12E999K", "ROSSI MARIO");
        visure.findViewById(R.id.btn_documenti_visura).performClick();
        String[] permessi = shadowOf(visure).getLastRequestedPermission().requestedPermissions;
        shadowOf(visure).grantPermissions(permessi);
        visure.onRequestPermissionsResult(shadowOf(visure).getLastRequestedPermission().requestCode, permessi,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestSupport.waitFor(() -> visure.getSupportFragmentManager().findFragmentByTag("grid_dialog_tag") != null);
        Dialog griglia = ((DialogFragment) visure.getSupportFragmentManager().findFragmentByTag("grid_dialog_tag")).getDialog();
        String documenti = TestSupport.visibleTexts(griglia.getWindow().getDecorView());
        assertTrue(documenti, documenti.contains("Documenti") && documenti.contains("Fotografia - ROSSI MARIO")
                && documenti.contains("Cartellino anagrafico - ROSSI MARIO"));

        GridView grid = griglia.findViewById(R.id.gridview_image);
        int foto = documenti.indexOf("Fotografia") < documenti.indexOf("Cartellino") ? 0 : 1;
        grid.performItemClick(grid.getChildAt(foto), foto, foto);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog switcher = ((DialogFragment) visure.getSupportFragmentManager().findFragmentByTag("bsd_image_switcher")).getDialog();
        ImageSwitcher immagine = switcher.findViewById(R.id.imageSwitcher);
        assertEquals(16, ((BitmapDrawable) ((ImageView) immagine.getCurrentView()).getDrawable()).getBitmap().getWidth());
        assertTrue(TestSupport.visibleTexts(switcher.getWindow().getDecorView()).contains("Fotografia - ROSSI MARIO"));

        grid.performItemClick(grid.getChildAt(1 - foto), 1 - foto, 1 - foto);
        Intent viewer = shadowOf(visure).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content", viewer.getData().getScheme());
        assertEquals("it.zendetro.accertamobile.provider", viewer.getData().getAuthority());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
