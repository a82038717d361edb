package it.zendetro.accertamobile.activities.Accertamenti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.TestSupport;
import it.zendetro.accertamobile.activities.HomeActivity;
import it.zendetro.accertamobile.activities.LoginActivity;
import it.zendetro.accertamobile.activities.SplashActivity;
import it.zendetro.accertamobile.adapters.AccertamentiAdapter;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Details.DettaglioAccertamentoFragment;
import it.zendetro.accertamobile.models.Verbali.IscrizioneModel;
import it.zendetro.accertamobile.models.Visita;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.enums.FiltriAccertamenti;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;
import stubserver.SmcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accertamenti from Home as mserra of stubs/server's data: download, list, detail, visits and
 * e-mail, upload.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccertamentiTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        SmcServer.start();
    }

    @After
    public void tearDown() {
        SmcServer.stop();
        // the type filter is a static list of the process
        Application.tipiSelected.clear();
        Application.tipiSelected.addAll(Arrays.asList(TipoVerbale.values()).subList(0, 7));
    }

    // ---- the way there

    /** mserra pairs the device from the launcher and logs in: Home. */
    private static HomeActivity home() throws Exception {
        LoginActivity login = accedi("{\"username\":\"mserra\",\"token\":\"ATT-MSERRA-5512\"}", "Serra.2025");
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return avviata(login, HomeActivity.class);
    }

    /** From the launcher: the QR's photo, the password, login. */
    private static LoginActivity accedi(String qr, String password) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        LoginActivity login = avviata(splash, LoginActivity.class);
        login.findViewById(R.id.btn_scansiona_qr).performClick();
        shadowOf(login).getNextStartedActivity();
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(TestSupport.photo(qr).getAbsolutePath());
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        ((EditText) login.findViewById(R.id.edittext_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    /** The activity that `from` has just started, built as the system would. */
    private static <T extends Activity> T avviata(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static AccertamentiSplitActivity lista(HomeActivity home) {
        home.findViewById(R.id.btn_home_accertamenti).performClick();
        return avviata(home, AccertamentiSplitActivity.class);
    }

    /** Opens the list from Home, answers yes to the first question and takes every batch. */
    private static AccertamentiSplitActivity listaScaricata() throws Exception {
        AccertamentiSplitActivity split = lista(home());
        aperto(R.id.ok_button).findViewById(R.id.ok_button).performClick();
        prendiTutto(split, 8);
        return split;
    }

    private static void prendiTutto(AccertamentiSplitActivity split, int attesi) {
        while (true) {
            TestSupport.waitFor(() -> aperto(R.id.ok_button_scarica_accertamenti) != null || tab(split, 0).endsWith("(" + attesi + ")"));
            Dialog altri = aperto(R.id.ok_button_scarica_accertamenti);
            if (altri == null)
                return;
            altri.findViewById(R.id.ok_button_scarica_accertamenti).performClick();
        }
    }

    /** The showing dialog that holds that view, null when none does. */
    private static Dialog aperto(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null)
                return dialogs.get(i);
        }
        return null;
    }

    private static String testi(Dialog dialog) {
        return TestSupport.visibleTexts(dialog.getWindow().getDecorView());
    }

    private static String schermo(Activity activity) {
        return TestSupport.visibleTexts(activity.getWindow().getDecorView());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tab(AccertamentiSplitActivity split, int i) {
        return String.valueOf(((TabLayout) split.findViewById(R.id.tabl)).getTabAt(i).getText());
    }

    private static AccertamentiAdapter adapter(AccertamentiSplitActivity split) {
        return (AccertamentiAdapter) ((RecyclerView) split.findViewById(R.id.recyclerview_accertamenti)).getAdapter();
    }

    /** The accertamento of each row, in the order shown. */
    private static List<Integer> righe(AccertamentiSplitActivity split) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < adapter(split).getItemCount(); i++)
            out.add(adapter(split).getItem(i).getPkAccertamento());
        return out;
    }

    /** The row of a recycler, laid out. */
    private static View riga(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tocca(AccertamentiSplitActivity split, int pk) {
        riga(split.findViewById(R.id.recyclerview_accertamenti), righe(split).indexOf(pk)).performClick();
        idle();
    }

    private static void menu(AccertamentiSplitActivity split, int id) {
        split.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
        idle();
    }

    private static void drawer(Activity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) activity).onNavigationItemSelected(nav.getMenu().findItem(id));
        idle();
    }

    /** Taps the item of the latest list dialog. */
    private static void scegli(int which) {
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        idle();
    }

    /** A report done on the device and not sent yet, as the report form stores it. */
    private static void verbaleFatto(int pk, boolean esito) {
        IscrizioneModel verbale = DBOperation.getInstance().fetchVerbaleIscrizione(pk);
        verbale.setPkAccertamento(pk);
        verbale.setDateTime("28/10/2025 10:40");
        verbale.setCache(false);
        verbale.setIsLocale(true);
        DBOperation.getInstance().insertVerbaleIscrizione(verbale);
        DBOperation.getInstance().setAccertamentoCompletato(pk, esito);
    }

    // ---- 1. download

    @Test
    public void theFirstOpenAsksToDownloadAndTakesTheBatchesTheServerOffers() throws Exception {
        AccertamentiSplitActivity split = lista(home());
        assertEquals("Da effettuare (0)", tab(split, 0));
        Dialog domanda = aperto(R.id.ok_button);
        assertTrue(testi(domanda).contains(split.getString(R.string.download_after_login_msg)));
        domanda.findViewById(R.id.ok_button).performClick();

        TestSupport.waitFor(() -> aperto(R.id.ok_button_scarica_accertamenti) != null);
        assertTrue(testi(aperto(R.id.ok_button_scarica_accertamenti)).contains("Scaricati 3 accertamenti su 8"));
        aperto(R.id.ok_button_scarica_accertamenti).findViewById(R.id.ok_button_scarica_accertamenti).performClick();
        TestSupport.waitFor(() -> aperto(R.id.cancel_button_prosegui) != null);
        assertTrue(testi(aperto(R.id.cancel_button_prosegui)).contains("Scaricati 3 accertamenti su 5"));
        aperto(R.id.cancel_button_prosegui).findViewById(R.id.cancel_button_prosegui).performClick();

        TestSupport.waitFor(() -> tab(split, 0).equals("Da effettuare (6)"));
        assertTrue(schermo(split), schermo(split).contains("Scaricati 3 accertamenti su 5"));
        // then the access overviews of the addresses that have one
        TestSupport.waitFor(() -> DBOperation.getInstance().fetchAccessi(1).size() == 6);
    }

    @Test
    public void withDataToSendTheDrawerAsksFirstAndTakesOnlyTheNewOnes() throws Exception {
        AccertamentiSplitActivity split = lista(home());
        aperto(R.id.ok_button).findViewById(R.id.ok_button).performClick();
        TestSupport.waitFor(() -> aperto(R.id.cancel_button_prosegui) != null);
        aperto(R.id.cancel_button_prosegui).findViewById(R.id.cancel_button_prosegui).performClick();
        TestSupport.waitFor(() -> tab(split, 0).equals("Da effettuare (3)"));
        Visita visita = new Visita();
        visita.setPkAccertamento(1001);
        visita.setData("03/11/2025", "10:00");
        visita.setNote("Citofonato, nessuna risposta");
        visita.setLocale(true);
        DBOperation.getInstance().insertVisita(visita);

        drawer(split, R.id.menu_scarica_accertamenti);
        Dialog domanda = aperto(R.id.text_custom_btn_popup);
        assertTrue(testi(domanda).contains(split.getString(R.string.force_fetch_accertamenti)));
        domanda.findViewById(R.id.ok_button).performClick();
        prendiTutto(split, 8);
        assertEquals(1, DBOperation.getInstance().fetchVisiteDaCaricare(1001).size());
    }

    // ---- 2. list

    @Test
    public void theListOrdersFiltersAndSearches() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        menu(split, R.id.order);
        scegli(2); // Indirizzo
        assertEquals(Arrays.asList(1008, 1002), righe(split).subList(0, 2));
        assertEquals(Arrays.asList(1005, 1006, 1007), righe(split).subList(5, 8));

        adapter(split).filter("garibaldi");
        assertEquals(Arrays.asList(1002, 1003, 1004), righe(split));
        adapter(split).filter("");

        menu(split, R.id.filter);
        androidx.appcompat.app.AlertDialog filtro = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        for (TipoVerbale tipo : Arrays.asList(TipoVerbale.values()).subList(0, 7)) {
            if (tipo != TipoVerbale.CANCELLAZIONE && tipo != TipoVerbale.CITTADINANZA)
                filtro.getListView().performItemClick(null, tipo.position, tipo.position);
        }
        filtro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(1004, 1006), righe(split));
        assertEquals("Da effettuare (2)", tab(split, 0));
    }

    @Test
    public void aCustomOrderMadeByDragAndDropIsKept() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        menu(split, R.id.order);
        scegli(7); // Personalizzato
        List<Integer> prima = righe(split);

        RecyclerView rv = split.findViewById(R.id.recyclerview_accertamenti);
        ItemTouchHelper helper = null;
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper)
                helper = (ItemTouchHelper) rv.getItemDecorationAt(i);
        }
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback trascina = (ItemTouchHelper.Callback) callback.get(helper);
        assertTrue(trascina.isLongPressDragEnabled());
        riga(rv, 4);
        trascina.onMove(rv, rv.findViewHolderForAdapterPosition(4), rv.findViewHolderForAdapterPosition(5));

        List<Integer> dopo = new ArrayList<>(prima);
        dopo.set(4, prima.get(5));
        dopo.set(5, prima.get(4));
        ((TabLayout) split.findViewById(R.id.tabl)).getTabAt(1).select();
        ((TabLayout) split.findViewById(R.id.tabl)).getTabAt(0).select();
        idle();
        assertEquals(dopo, righe(split));
    }

    @Test
    public void theIncompletiViewShowsTheReportsLeftHalfway() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        IscrizioneModel bozza = DBOperation.getInstance().fetchVerbaleIscrizione(1001);
        bozza.setPkAccertamento(1001);
        bozza.setDateTime("28/10/2025 10:40");
        DBOperation.getInstance().insertVerbaleIscrizione(bozza);

        menu(split, R.id.viewby);
        scegli(1);
        assertEquals(Arrays.asList(1001), righe(split));
        assertEquals("Incompleti (1)", tab(split, 0));
        assertTrue(schermo(split).contains("Accertamenti incompleti"));

        menu(split, R.id.viewby);
        scegli(0);
        assertEquals("Da effettuare (8)", tab(split, 0));
    }

    @Test
    public void annulTakesTheSelectedDoneRowsBackToDo() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        verbaleFatto(1001, true);
        verbaleFatto(1002, false);
        ((TabLayout) split.findViewById(R.id.tabl)).getTabAt(1).select();
        idle();
        assertEquals("Effettuati (2)", tab(split, 1));

        menu(split, R.id.multiple_selection);
        RecyclerView rv = split.findViewById(R.id.recyclerview_accertamenti);
        riga(rv, 0).findViewById(R.id.check_send).performClick();
        riga(rv, 1).findViewById(R.id.check_send).performClick();
        split.handleActionModeClick(R.id.action_menu_elimina_accertamenti);
        MaterialDialog conferma = (MaterialDialog) ShadowDialog.getLatestDialog();
        conferma.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();

        assertEquals("Effettuati (0)", tab(split, 1));
        assertEquals("Da effettuare (8)", tab(split, 0));
        assertEquals(0, DBOperation.getInstance().countEsitiDaCaricare());
    }

    @Test
    public void theSelectedRowsToDoAreSentAsNotDoneAndLeave() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        menu(split, R.id.multiple_selection);
        RecyclerView rv = split.findViewById(R.id.recyclerview_accertamenti);
        int[] scelti = {righe(split).get(0), righe(split).get(2)};
        riga(rv, 0).findViewById(R.id.check_send).performClick();
        riga(rv, 2).findViewById(R.id.check_send).performClick();
        split.handleActionModeClick(R.id.action_menu_carica_accertamenti);

        TestSupport.waitFor(() -> tab(split, 0).equals("Da effettuare (6)"));
        assertFalse(righe(split).contains(scelti[0]));
        assertFalse(righe(split).contains(scelti[1]));
        assertTrue(schermo(split).contains(split.getString(R.string.label_accertamenti_non_effettuati_caricati)));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void onATabletTheDetailOpensBesideTheList() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        tocca(split, 1001);
        assertTrue(split.getSupportFragmentManager().findFragmentById(R.id.detail_container) instanceof DettaglioAccertamentoFragment);
        assertEquals(8, adapter(split).getItemCount());
        assertTrue(schermo(split).contains("Pratica n. | 41"));
        assertTrue(split.findViewById(R.id.recyclerview_accertamenti).isShown());
    }

    // ---- 3. detail

    @Test
    public void theDetailShowsThePracticeAndOpensItsParts() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        tocca(split, 1002);
        assertFalse(split.findViewById(R.id.recyclerview_accertamenti) != null && split.findViewById(R.id.recyclerview_accertamenti).isShown());
        String dettaglio = schermo(split);
        assertTrue(dettaglio, dettaglio.contains("FERRARI LUIGI | Frazione Colle | VIA DEI MULINI 8"));
        assertTrue(dettaglio, dettaglio.contains("Pratica n. | 44 | Data pratica | 06/10/2025"));
        assertTrue(dettaglio, dettaglio.contains(split.getString(R.string.label_new_address)));

        split.findViewById(R.id.textview_naviga_indirizzo).performClick();
        Intent naviga = shadowOf(split).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, naviga.getAction());
        assertTrue(naviga.getDataString(), naviga.getDataString().endsWith("VIA DEI MULINI 8 VALLEFIORITA"));

        split.findViewById(R.id.layout_persone_controllare).performClick();
        idle();
        Dialog persone = ShadowDialog.getLatestDialog();
        assertTrue(testi(persone), testi(persone).contains("FERRARI LUIGI - INTESTATARIO"));
        persone.findViewById(R.id.btn_famiglia_prov).performClick();
        idle();
        RecyclerView famiglia = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_altri_componenti_famiglia);
        riga(famiglia, 0).performClick();
        TestSupport.waitFor(() -> split.getSupportFragmentManager().findFragmentByTag("") != null
                && split.getSupportFragmentManager().findFragmentByTag("").getView() != null
                && TestSupport.visibleTexts(split.getSupportFragmentManager().findFragmentByTag("").getView()).contains("CONTI SARA"));
    }

    @Test
    public void theAccessOverviewTakesNotesAndFiltersByFloor() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        tocca(split, 1001);
        split.findViewById(R.id.layout_panoramica_accesso).performClick();
        idle();
        Dialog accessi = ShadowDialog.getLatestDialog();
        assertTrue(testi(accessi).contains("INTESTATARIO - ROSSI MARIO del 12/03/1970"));
        RecyclerView rv = accessi.findViewById(R.id.recyclerview_accessi);
        View rossi = riga(rv, 1);
        ((EditText) rossi.findViewById(R.id.text_note)).setText("Suonato, nessuno");
        rossi.findViewById(R.id.button_aggiungi_nota_access).performClick();
        assertEquals("Suonato, nessuno", DBOperation.getInstance().fetchAccessoUpload(1, 2).getNote());

        accessi.findViewById(R.id.filter_btn_access).performClick();
        idle();
        Dialog filtro = ShadowDialog.getLatestDialog();
        riga(filtro.findViewById(R.id.recycler_piano), 1).findViewById(R.id.radio_access_filter).performClick();
        filtro.findViewById(R.id.btn_filter_access).performClick();
        idle();
        riga(rv, 0);
        String filtrati = testi(accessi);
        assertTrue(filtrati, filtrati.contains("VERDI GIULIA"));
        assertFalse(filtrati, filtrati.contains("ROSSI MARIO"));
    }

    @Test
    public void theInspectorsNotesAndInfoOpenFromTheDetail() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        android.preference.PreferenceManager.getDefaultSharedPreferences(split).edit().putBoolean(
                it.zendetro.maggioliutility.login.LoginHelper.getInstance().getToken() + split.getString(R.string.note_accertatore_preference_key), true).apply();
        tocca(split, 1001);

        split.findViewById(R.id.info).performClick();
        idle();
        assertTrue(testi(ShadowDialog.getLatestDialog()), testi(ShadowDialog.getLatestDialog()).contains("Telefono ufficio | 0571 234567"));
        ShadowDialog.getLatestDialog().dismiss();

        split.findViewById(R.id.note_accertatore_btn).performClick();
        idle();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.edittext_note_accertatore)).setText("Cane in giardino");
        note.findViewById(R.id.ok_save_button).performClick();
        assertEquals("Cane in giardino", DBOperation.getInstance().fetchAccertamento(1001).getNoteAccertatore());
    }
}
