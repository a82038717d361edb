package it.zendetro.accertamobile.activities.Accertamenti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.TestSupport;
import it.zendetro.accertamobile.activities.HomeActivity;
import it.zendetro.accertamobile.activities.LoginActivity;
import it.zendetro.accertamobile.adapters.AccertamentiAdapter;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Details.DettaglioAccertamentoFragment;
import it.zendetro.accertamobile.models.Accesso;
import it.zendetro.accertamobile.models.Verbali.IscrizioneModel;
import it.zendetro.accertamobile.models.Visita;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.enums.FiltriAccertamenti;
import it.zendetro.accertamobile.utils.enums.Order;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;
import it.zendetro.accertamobile.viewmodels.ListaAccertamentiViewModel;
import it.zendetro.accertamobile.ws.Operazioni.FamilyAccessOperation;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneInviaEsitiIscrizione;
import it.zendetro.webservice.library.WebServiceTask;
import stubserver.SmcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accertamenti from Home as mserra of stubs/server's data: download, list, detail, visits and
 * e-mail, upload.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccertamentiTest {

    /**
     * Because this is a rule, the singletons are already reset and the server is already up when a
     * test body calls home(); the server is stopped after tearDown has run.
     */
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @After
    public void tearDown() {
        // the type filter is a static list of the process
        Application.tipiSelected.clear();
        // Puts back the first seven TipoVerbale values, the same set the filter test walks
        // through. Robolectric keeps static fields between tests, so a narrowed filter would
        // otherwise change the row counts of the next test.
        Application.tipiSelected.addAll(Arrays.asList(TipoVerbale.values()).subList(0, 7));
    }

    // ---- the way there

    /** mserra pairs the device from the launcher and logs in: Home. */
    private static HomeActivity home() throws Exception {
        // A null username keeps the one that the QR code filled in; get() returns the Home
        // instance that setup() has already created and shown.
        return TestSupport.home(TestSupport.QR_MSERRA, null, "Serra.2025").get();
    }

    private static AccertamentiSplitActivity lista(HomeActivity home) {
        home.findViewById(R.id.btn_home_accertamenti).performClick();
        // next asserts that the tap started exactly AccertamentiSplitActivity before building it,
        // so a wrong target fails here rather than later.
        return TestSupport.next(home, AccertamentiSplitActivity.class);
    }

    /** Opens the list from Home, answers yes to the first question and takes every batch. */
    private static AccertamentiSplitActivity listaScaricata() throws Exception {
        AccertamentiSplitActivity split = lista(home());
        // On the first open the only dialog with ok_button is the download question; confirming it
        // starts the first batch.
        aperto(R.id.ok_button).findViewById(R.id.ok_button).performClick();
        // 8 is the total the server announces for this user in the first download test;
        // prendiTutto keeps confirming offers until the to-do tab reads (8).
        prendiTutto(split, 8);
        return split;
    }

    /**
     * Each round waits until either a dialog offering more batches is open or the to-do tab title
     * ends with the expected count. It confirms that dialog if one is open and goes round again,
     * and returns only when no offer is open. So a count reached while an offer is still up still
     * takes one more round, and waitFor fails the test after 10 s if neither ever happens.
     */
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
        // The list also keeps dialogs shown earlier in the test, so it is read from the newest
        // backwards and isShowing leaves out those already dismissed.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null)
                return dialogs.get(i);
        }
        return null;
    }

    private static String testi(Dialog dialog) {
        // visibleTexts joins every shown text with " | ", so the assertions below match joined
        // fragments such as a label and its value.
        return TestSupport.visibleTexts(dialog.getWindow().getDecorView());
    }

    private static String schermo(Activity activity) {
        return TestSupport.visibleTexts(activity.getWindow().getDecorView());
    }

    private static void idle() {
        // Runs only the work already due on the main looper without moving the clock; answers from
        // web-service tasks come from a worker thread and need TestSupport.waitFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tab(AccertamentiSplitActivity split, int i) {
        // The title carries the count in brackets, for example "Da effettuare (8)", and the tests
        // compare the whole title.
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
        // A unit test has no real layout pass, so the recycler is scrolled to the row, then
        // measured and laid out at a fixed 800 by 4000 pixels. Only then does
        // findViewHolderForAdapterPosition return a holder for a row in that area; a null holder
        // would make itemView throw.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tocca(AccertamentiSplitActivity split, int pk) {
        // The position is looked up from the accertamento key in the current order, so a tap still
        // hits the right row after sorting or filtering.
        riga(split.findViewById(R.id.recyclerview_accertamenti), righe(split).indexOf(pk)).performClick();
        idle();
    }

    private static void menu(AccertamentiSplitActivity split, int id) {
        // Calls the activity's menu handler directly with the toolbar's item, the path a tap on
        // that item takes, then runs what it posted.
        split.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, split.getToolbar().getMenu().findItem(id));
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
        // performItemClick needs the row view, so it is built from the dialog's adapter for that
        // position; the latest dialog must be an appcompat AlertDialog with a list.
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        idle();
    }

    /** A report done on the device and not sent yet, as the report form stores it. */
    private static void verbaleFatto(int pk, boolean esito) {
        // Takes the stored report for that key, gives it a date and sets cache off and local on,
        // as the report form does. It saves the report and then marks the accertamento done with
        // the outcome; both outcomes land under Effettuati, as the annul test shows with one of
        // each.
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
        // Before any download the to-do tab shows zero and the download question is the open
        // dialog.
        assertEquals("Da effettuare (0)", tab(split, 0));
        Dialog domanda = aperto(R.id.ok_button);
        assertTrue(testi(domanda).contains(split.getString(R.string.download_after_login_msg)));
        domanda.findViewById(R.id.ok_button).performClick();

        // The server sends 3 per batch and offers more: the first offer announces 8, the second 5
        // left.
        TestSupport.waitFor(() -> aperto(R.id.ok_button_scarica_accertamenti) != null);
        assertTrue(testi(aperto(R.id.ok_button_scarica_accertamenti)).contains("Scaricati 3 accertamenti su 8"));
        aperto(R.id.ok_button_scarica_accertamenti).findViewById(R.id.ok_button_scarica_accertamenti).performClick();
        // The second offer is a different dialog with a cancel button; cancelling it stops after
        // two batches, so 6 of the 8 are stored.
        TestSupport.waitFor(() -> aperto(R.id.cancel_button_prosegui) != null);
        assertTrue(testi(aperto(R.id.cancel_button_prosegui)).contains("Scaricati 3 accertamenti su 5"));
        aperto(R.id.cancel_button_prosegui).findViewById(R.id.cancel_button_prosegui).performClick();

        TestSupport.waitFor(() -> tab(split, 0).equals("Da effettuare (6)"));
        // The progress message of the last batch stays readable on the list screen after the
        // dialogs close.
        assertTrue(schermo(split), schermo(split).contains("Scaricati 3 accertamenti su 5"));
        // then the access overviews of the addresses that have one
        TestSupport.waitFor(() -> DBOperation.getInstance().fetchAccessi(1).size() == 6);
    }

    @Test
    public void withDataToSendTheDrawerAsksFirstAndTakesOnlyTheNewOnes() throws Exception {
        AccertamentiSplitActivity split = lista(home());
        aperto(R.id.ok_button).findViewById(R.id.ok_button).performClick();
        // Cancelling the first offer leaves 3 rows, so the later forced download has rows already
        // on the device as well as new ones.
        TestSupport.waitFor(() -> aperto(R.id.cancel_button_prosegui) != null);
        aperto(R.id.cancel_button_prosegui).findViewById(R.id.cancel_button_prosegui).performClick();
        TestSupport.waitFor(() -> tab(split, 0).equals("Da effettuare (3)"));
        // A visit with the local flag is data not yet sent, which is what makes the drawer ask
        // before downloading.
        Visita visita = new Visita();
        visita.setPkAccertamento(1001);
        visita.setData("03/11/2025", "10:00");
        visita.setNote("Citofonato, nessuna risposta");
        visita.setLocale(true);
        DBOperation.getInstance().insertVisita(visita);

        // With local data present, the drawer's download item first shows the force-fetch question
        // rather than starting at once.
        drawer(split, R.id.menu_scarica_accertamenti);
        Dialog domanda = aperto(R.id.text_custom_btn_popup);
        assertTrue(testi(domanda).contains(split.getString(R.string.force_fetch_accertamenti)));
        domanda.findViewById(R.id.ok_button).performClick();
        // Confirming downloads all 8; the local visit is still there afterwards, with exactly one
        // visit left to upload.
        prendiTutto(split, 8);
        assertEquals(1, DBOperation.getInstance().fetchVisiteDaCaricare(1001).size());
    }

    // ---- 2. list

    @Test
    public void theListOrdersFiltersAndSearches() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        menu(split, R.id.order);
        scegli(2); // Indirizzo
        // With the address order, the first two and last three keys are fixed by the server's
        // data, which checks both ends of the sort.
        assertEquals(Arrays.asList(1008, 1002), righe(split).subList(0, 2));
        assertEquals(Arrays.asList(1005, 1006, 1007), righe(split).subList(5, 8));

        androidx.appcompat.widget.SearchView cerca = (androidx.appcompat.widget.SearchView)
                split.getToolbar().getMenu().findItem(R.id.search).getActionView();
        // The query filters as the text changes, with no submit; clearing it brings back all rows
        // before the filter step.
        cerca.setQuery("garibaldi", false);
        assertEquals(Arrays.asList(1002, 1003, 1004), righe(split));
        cerca.setQuery("", false);

        menu(split, R.id.filter);
        androidx.appcompat.app.AlertDialog filtro = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Starting from all seven types ticked, as tearDown leaves them, each click on a list
        // position unticks that type. Only the two types that are skipped stay selected.
        for (TipoVerbale tipo : Arrays.asList(TipoVerbale.values()).subList(0, 7)) {
            if (tipo != TipoVerbale.CANCELLAZIONE && tipo != TipoVerbale.CITTADINANZA)
                filtro.getListView().performItemClick(null, tipo.position, tipo.position);
        }
        filtro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Only the rows of the two kept types remain, and the tab count follows the filter rather
        // than the stored total.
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
        // ItemTouchHelper attaches itself as an item decoration, so it is found among the
        // decorations. Its callback is read from the private mCallback field to check that
        // long-press drag is on and to call onMove.
        ItemTouchHelper helper = null;
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper)
                helper = (ItemTouchHelper) rv.getItemDecorationAt(i);
        }
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback trascina = (ItemTouchHelper.Callback) callback.get(helper);
        assertTrue(trascina.isLongPressDragEnabled());
        // Row 4 is laid out first so that the holders of both row 4 and row 5 exist when onMove is
        // called.
        riga(rv, 4);
        trascina.onMove(rv, rv.findViewHolderForAdapterPosition(4), rv.findViewHolderForAdapterPosition(5));

        // The expected order is the earlier one with positions 4 and 5 swapped.
        List<Integer> dopo = new ArrayList<>(prima);
        dopo.set(4, prima.get(5));
        dopo.set(5, prima.get(4));
        ((TabLayout) split.findViewById(R.id.tabl)).getTabAt(1).select();
        ((TabLayout) split.findViewById(R.id.tabl)).getTabAt(0).select();
        // After switching to the second tab and back, the first tab shows its rows again, and they
        // must still be in the swapped order.
        idle();
        assertEquals(dopo, righe(split));
    }

    @Test
    public void theIncompletiViewShowsTheReportsLeftHalfway() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        // A report saved with a date but without verbaleFatto's cache, local and done marks is
        // what the Incompleti view lists.
        IscrizioneModel bozza = DBOperation.getInstance().fetchVerbaleIscrizione(1001);
        bozza.setPkAccertamento(1001);
        bozza.setDateTime("28/10/2025 10:40");
        DBOperation.getInstance().insertVerbaleIscrizione(bozza);

        // The second item of the view-by menu turns the first tab into Incompleti; the first item
        // turns it back into Da effettuare with all 8 rows.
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
        // One row done with a positive outcome and one with a negative outcome; both count in the
        // Effettuati tab.
        verbaleFatto(1001, true);
        verbaleFatto(1002, false);
        ((TabLayout) split.findViewById(R.id.tabl)).getTabAt(1).select();
        idle();
        assertEquals("Effettuati (2)", tab(split, 1));

        // Selection mode shows a check box on each row; ticking the two done rows and choosing
        // delete opens a confirmation.
        menu(split, R.id.multiple_selection);
        RecyclerView rv = split.findViewById(R.id.recyclerview_accertamenti);
        riga(rv, 0).findViewById(R.id.check_send).performClick();
        riga(rv, 1).findViewById(R.id.check_send).performClick();
        split.handleActionModeClick(R.id.action_menu_elimina_accertamenti);
        MaterialDialog conferma = (MaterialDialog) ShadowDialog.getLatestDialog();
        // In this confirmation the negative button is the one that annuls, as the assertions show:
        // both rows go back to do and no result is left to upload.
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
        // The keys are read before sending, because the sent rows leave the list and the positions
        // shift.
        int[] scelti = {righe(split).get(0), righe(split).get(2)};
        riga(rv, 0).findViewById(R.id.check_send).performClick();
        riga(rv, 2).findViewById(R.id.check_send).performClick();
        // Sending from the to-do tab uploads the ticked rows as not done; once the server answers
        // the tab drops from 8 to 6 and a confirmation label is shown.
        split.handleActionModeClick(R.id.action_menu_carica_accertamenti);

        TestSupport.waitFor(() -> tab(split, 0).equals("Da effettuare (6)"));
        assertFalse(righe(split).contains(scelti[0]));
        assertFalse(righe(split).contains(scelti[1]));
        assertTrue(schermo(split).contains(split.getString(R.string.label_accertamenti_non_effettuati_caricati)));
    }

    /**
     * The wide, tall screen qualifier puts the detail fragment in detail_container beside the
     * list, so the list keeps all 8 rows and stays shown.
     */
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
        // On a phone the detail takes the list's place, so the recycler is either gone or not
        // shown.
        assertFalse(split.findViewById(R.id.recyclerview_accertamenti) != null && split.findViewById(R.id.recyclerview_accertamenti).isShown());
        String dettaglio = schermo(split);
        assertTrue(dettaglio, dettaglio.contains("FERRARI LUIGI | Frazione Colle | VIA DEI MULINI 8"));
        assertTrue(dettaglio, dettaglio.contains("Pratica n. | 44 | Data pratica | 06/10/2025"));
        assertTrue(dettaglio, dettaglio.contains(split.getString(R.string.label_new_address)));

        // The navigate link starts an ACTION_VIEW intent whose data ends with the street and the
        // town.
        split.findViewById(R.id.textview_naviga_indirizzo).performClick();
        Intent naviga = shadowOf(split).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, naviga.getAction());
        assertTrue(naviga.getDataString(), naviga.getDataString().endsWith("VIA DEI MULINI 8 VALLEFIORITA"));

        // The people dialog lists the household, and its btn_famiglia_prov button opens another
        // list. Tapping its first row adds a fragment with an empty tag, whose texts are waited
        // for because its data arrives from the server.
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
        // an overview asked and left with back before it comes opens nothing
        tocca(split, 1002);
        // The overview is asked for and back is pressed before its answer. A FamilyAccessOperation
        // is then run to completion, so any pending answer has come, and no DialogDelete fragment
        // may be there.
        split.findViewById(R.id.layout_panoramica_accesso).performClick();
        split.onBackPressed();
        TestSupport.run(new WebServiceTask(new FamilyAccessOperation(4), split, false));
        assertNull(split.getSupportFragmentManager().findFragmentByTag("DialogDelete"));

        tocca(split, 1001);
        // On the first accertamento the overview does open, as a dialog listing the household
        // members with role, name and birth date.
        split.findViewById(R.id.layout_panoramica_accesso).performClick();
        idle();
        Dialog accessi = ShadowDialog.getLatestDialog();
        assertTrue(testi(accessi).contains("INTESTATARIO - ROSSI MARIO del 12/03/1970"));
        RecyclerView rv = accessi.findViewById(R.id.recyclerview_accessi);
        // The add-note button on the second row stores its note at once, so the database read
        // right after already has it.
        View rossi = riga(rv, 1);
        ((EditText) rossi.findViewById(R.id.text_note)).setText("Suonato, nessuno");
        rossi.findViewById(R.id.button_aggiungi_nota_access).performClick();
        assertEquals("Suonato, nessuno", DBOperation.getInstance().fetchAccessoUpload(1, 2).getNote());

        // Picking the second floor in the filter dialog narrows the list. Row 0 is laid out again
        // before the texts are read, so the recycler's views show the filtered rows.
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
        // Turns on the preference stored under the user's token followed by the note preference
        // key, before the detail opens and reads it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(split).edit().putBoolean(
                it.zendetro.maggioliutility.login.LoginHelper.getInstance().getToken() + split.getString(R.string.note_accertatore_preference_key), true).apply();
        tocca(split, 1001);

        // The info dialog is dismissed before the notes button is tapped, so getLatestDialog then
        // returns the notes dialog.
        split.findViewById(R.id.info).performClick();
        idle();
        assertTrue(testi(ShadowDialog.getLatestDialog()), testi(ShadowDialog.getLatestDialog()).contains("Telefono ufficio | 0571 234567"));
        ShadowDialog.getLatestDialog().dismiss();

        split.findViewById(R.id.note_accertatore_btn).performClick();
        idle();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.edittext_note_accertatore)).setText("Cane in giardino");
        // Saving writes the note onto the accertamento row in the database at once.
        note.findViewById(R.id.ok_save_button).performClick();
        assertEquals("Cane in giardino", DBOperation.getInstance().fetchAccertamento(1001).getNoteAccertatore());
    }

    // ---- 4. visits and e-mail

    @Test
    public void aVisitWithTheAbsentPersonAndItsEmailSentThroughTheServer() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        tocca(split, 1001);
        split.findViewById(R.id.layout_add_visita).performClick();
        idle();
        MaterialDialog visita = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The save button starts disabled and is enabled only after the date, the time and the
        // absent-person note are set.
        assertFalse(visita.getActionButton(DialogAction.POSITIVE).isEnabled());
        // the pickers read the AAR's own font asset
        EditText data = visita.getCustomView().findViewById(R.id.edittext_popup_data);
        data.performClick();
        idle();
        // The pickers are fragments on the framework FragmentManager, found by the tags they are
        // shown with.
        DatePickerDialog giorno = (DatePickerDialog) split.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month argument is zero-based, so 10 gives November, which is why the field reads
        // 03/11/2025.
        giorno.onDayOfMonthSelected(2025, 10, 3);
        giorno.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        EditText ora = visita.getCustomView().findViewById(R.id.edittext_popup_time);
        ora.performClick();
        idle();
        Dialog orario = ((TimePickerDialog) split.getFragmentManager().findFragmentByTag("TimePicker")).getDialog();
        ((RadialPickerLayout) orario.findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker)).setTime(new Timepoint(9, 30));
        orario.findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        idle();
        assertEquals("03/11/2025 09:30", data.getText() + " " + ora.getText());

        // Choosing the first absent person and confirming writes a not-found line with that name
        // into the note, which is what enables saving.
        visita.getCustomView().findViewById(R.id.btn_seleziona_soggetto).performClick();
        idle();
        MaterialDialog assenti = (MaterialDialog) ShadowDialog.getLatestDialog();
        riga(assenti.getCustomView().findViewById(R.id.recyclerview_assenti), 0).performClick();
        assenti.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("Soggetto non trovato: VERDI GIULIA",
                ((EditText) visita.getCustomView().findViewById(R.id.edittext_popup_note)).getText().toString().trim());
        assertTrue(visita.getActionButton(DialogAction.POSITIVE).isEnabled());

        ((CheckBox) visita.getCustomView().findViewById(R.id.checkbox_email_dialog_visita)).setChecked(true);
        // With the e-mail box ticked, saving opens an e-mail dialog once its data arrives, its
        // body built from the visit's date and time and the practice.
        visita.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.waitFor(() -> aperto(R.id.popup_email_invia_a_text) != null);
        Dialog email = aperto(R.id.popup_email_invia_a_text);
        EditText testo = email.findViewById(R.id.text_popup);
        assertTrue(testo.getText().toString(), testo.getText().toString().startsWith(
                "Gentile cittadino, il giorno 03/11/2025 alle ore 09:30 l'agente accertatore si è recato in VIA ROMA 12 per la pratica n. 41 del 02/10/2025"));
        assertTrue(testi(email).contains("giulia.verdi@example.org"));
        // Text the user adds is sent along with the generated body; the toast then confirms the
        // recipient.
        testo.setText(testo.getText() + " Grazie.");
        email.findViewById(R.id.ok_button).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("E-mail inviata a giulia.verdi@example.org", ShadowToast.getTextOfLatestToast());

        // The visits dialog lists the new visit before the one that came with the server's data.
        split.findViewById(R.id.layout_guarda_visita).performClick();
        idle();
        assertTrue(testi(ShadowDialog.getLatestDialog()), testi(ShadowDialog.getLatestDialog()).contains(
                "03/11/2025 09:30 | Soggetto non trovato: VERDI GIULIA | 20/10/2025 09:15 | Nessuno in casa"));
    }

    @Test
    public void onlyTheVisitsMadeHereAreEditedAndDeleted() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        tocca(split, 1001);
        split.findViewById(R.id.layout_add_visita).performClick();
        idle();
        // Setting the fields directly skips the pickers; the visit is saved as one made on the
        // device.
        MaterialDialog nuova = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) nuova.getCustomView().findViewById(R.id.edittext_popup_data)).setText("21/10/2025");
        ((EditText) nuova.getCustomView().findViewById(R.id.edittext_popup_time)).setText("18:00");
        ((EditText) nuova.getCustomView().findViewById(R.id.edittext_popup_note)).setText("Luci spente");
        nuova.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        split.findViewById(R.id.layout_guarda_visita).performClick();
        idle();
        Dialog elenco = ShadowDialog.getLatestDialog();
        RecyclerView rv = elenco.findViewById(R.id.recyclerview_altri_componenti_famiglia);
        // Row 1, the visit from the server, has its edit button disabled; row 0, the one just made
        // here, opens an edit dialog with the date field locked.
        assertFalse(riga(rv, 1).findViewById(R.id.edit_visita_button).isEnabled());
        riga(rv, 0).findViewById(R.id.edit_visita_button).performClick();
        idle();
        MaterialDialog modifica = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertFalse(modifica.getCustomView().findViewById(R.id.edittext_popup_data).isEnabled());
        ((EditText) modifica.getCustomView().findViewById(R.id.edittext_popup_note)).setText("Luci spente, ripassare");
        modifica.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(testi(elenco), testi(elenco).contains("21/10/2025 18:00 | Luci spente, ripassare"));

        // A long press on the server's visit only shows the cannot-delete message; on the local
        // one it asks, and confirming deletes it, leaving the server's visit and nothing to
        // upload.
        riga(rv, 1).performLongClick();
        idle();
        assertTrue(testi(ShadowDialog.getLatestDialog()).contains(split.getString(R.string.error_delete_visita)));
        riga(rv, 0).performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, DBOperation.getInstance().fetchVisite(1001).size());
        assertEquals(0, DBOperation.getInstance().fetchVisiteDaCaricare(1001).size());
    }

    // ---- 5. upload

    @Test
    public void caricaTuttoFromHomeSendsVisitsReportsAndTheRestAndTheServerKeepsThem() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        // A done report on one row and a local visit on another are the data that upload-all has
        // to send.
        verbaleFatto(1001, true);
        Visita visita = new Visita();
        visita.setPkAccertamento(1003);
        visita.setData("03/11/2025", "10:00");
        visita.setNote("Nessuno in casa");
        visita.setLocale(true);
        DBOperation.getInstance().insertVisita(visita);

        // The drawer's Home item starts HomeActivity, which is built here to use its upload-all
        // button.
        drawer(split, R.id.menu_home);
        HomeActivity home = TestSupport.next(split, HomeActivity.class);
        home.findViewById(R.id.btn_home_carica_tutto).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After the yes, a warning dialog with a check box must be confirmed before the sending
        // starts.
        Dialog avviso = aperto(R.id.check_popup);
        assertTrue(testi(avviso).contains(home.getString(R.string.send_all_warning_message)));
        avviso.findViewById(R.id.ok_button).performClick();
        TestSupport.waitFor(() -> schermo(home).contains(home.getString(R.string.label_accertamenti_caricati)));
        // When everything has been sent, the local list holds no accertamento at all.
        assertEquals(0, DBOperation.getInstance().fetchAccertamenti(FiltriAccertamenti.TUTTI).size());

        // a later download no longer has the report sent, and has the visit as the server's
        home.findViewById(R.id.btn_home_accertamenti).performClick();
        AccertamentiSplitActivity dopo = TestSupport.next(home, AccertamentiSplitActivity.class);
        // The new download takes 7, because the server no longer offers the sent one, and the
        // visit comes back as the server's, without the local flag.
        drawer(dopo, R.id.menu_scarica_accertamenti);
        prendiTutto(dopo, 7);
        assertFalse(righe(dopo).contains(1001));
        List<Visita> visite = DBOperation.getInstance().fetchVisite(1003);
        assertEquals(1, visite.size());
        assertFalse(visite.get(0).isLocale());
    }

    @Test
    public void aReportTheServerRefusesStaysOnItsRowAndItsMessageIsShown() throws Exception {
        AccertamentiSplitActivity split = listaScaricata();
        verbaleFatto(1001, true);
        verbaleFatto(1002, true);
        // meanwhile the office hands 1002 to another officer
        org.json.JSONObject dati = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/data.json")), java.nio.charset.StandardCharsets.UTF_8));
        dati.getJSONArray("accertamenti").getJSONObject(1).put("utente", "lgrandi");
        File file = File.createTempFile("dati", ".json");
        java.nio.file.Files.write(file.toPath(), dati.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        SmcServer.stop();
        System.setProperty("smc.data", file.getPath());
        try {
            SmcServer.start();
        } finally {
            System.clearProperty("smc.data");
        }

        ((TabLayout) split.findViewById(R.id.tabl)).getTabAt(1).select();
        idle();
        // Upload-all from the drawer while the Effettuati tab is selected, with both done rows to
        // send.
        drawer(split, R.id.menu_carica_tutto);
        aperto(R.id.check_popup).findViewById(R.id.ok_button).performClick();
        // Waits for the error dialog naming 1002. 1001 is accepted and leaves the list, while 1002
        // stays as the only row, with one result still to send and the sync-disabled icon.
        TestSupport.waitFor(() -> aperto(R.id.text_popup) != null && testi(aperto(R.id.text_popup)).contains("1002"));
        assertTrue(testi(aperto(R.id.text_popup)).contains("Accertamento 1002 non assegnato all'utente"));
        assertEquals(Arrays.asList(1002), righe(split));
        assertEquals(1, DBOperation.getInstance().countEsitiDaCaricare());
        android.widget.ImageView sincronia = riga(split.findViewById(R.id.recyclerview_accertamenti), 0).findViewById(R.id.imageview_stato_locale);
        assertEquals(R.drawable.baseline_sync_disabled_black_18, shadowOf(sincronia.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anotherUsersLoginFirstSendsWhatIsLeftThenGoesOn() throws Exception {
        listaScaricata();
        // A not-done result is left unsent when the second user pairs the device and logs in.
        verbaleFatto(1001, false);

        // This QR text leaves out the extra flag that TestSupport.QR_LGRANDI carries.
        LoginActivity login = TestSupport.login("{\"username\":\"lgrandi\",\"token\":\"ATT-LGRANDI-8830\"}", null, "Grandi.2025");
        // The login first asks to force the pending results. Confirming sends them, then Home
        // starts, the local list is emptied and the current user is the second one.
        Dialog forza = aperto(R.id.ok_button_forza_esiti);
        forza.findViewById(R.id.ok_button_forza_esiti).performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, DBOperation.getInstance().fetchAccertamenti(FiltriAccertamenti.TUTTI).size());
        assertEquals("lgrandi", it.zendetro.accertamobile.utils.Login.getCurrentUserName());
    }

    // ---- the rules the jobs rest on

    private static List<Integer> pk(FiltriAccertamenti filtro) {
        // Reads the rows straight from the database query, with no screen involved, in the order
        // the query gives.
        List<Integer> out = new ArrayList<>();
        for (ListaAccertamentiViewModel riga : DBOperation.getInstance().fetchAccertamenti(filtro))
            out.add(riga.getPkAccertamento());
        return out;
    }

    @Test
    public void theListQueryFollowsTheTabTheTypesAndTheOrder() throws Exception {
        listaScaricata();
        DBOperation db = DBOperation.getInstance();
        verbaleFatto(1001, true);
        // A dated report without the done mark counts as Incompleti, so each tab filter picks
        // exactly one of the two prepared rows.
        IscrizioneModel bozza = db.fetchVerbaleIscrizione(1002);
        bozza.setPkAccertamento(1002);
        bozza.setDateTime("28/10/2025 10:40");
        db.insertVerbaleIscrizione(bozza);
        assertEquals(Arrays.asList(1001), pk(FiltriAccertamenti.EFFETTUATI));
        assertEquals(Arrays.asList(1002), pk(FiltriAccertamenti.INCOMPLETI));
        assertFalse(pk(FiltriAccertamenti.DA_EFFETTUARE).contains(1001));

        // Application.order is a static field that the query reads, so setting it changes the next
        // fetch; ascending and descending appointment order swap the first two rows.
        Application.order = Order.APPOINTMENT_ASC;
        assertEquals(Arrays.asList(1002, 1006), pk(FiltriAccertamenti.DA_EFFETTUARE).subList(0, 2));
        Application.order = Order.APPOINTMENT_DESC;
        assertEquals(Arrays.asList(1006, 1002), pk(FiltriAccertamenti.DA_EFFETTUARE).subList(0, 2));
        Visita visita = new Visita();
        visita.setPkAccertamento(1005);
        visita.setData("03/11/2025", "10:00");
        visita.setNote("Nessuno");
        db.insertVisita(visita);
        // With one visit added to 1005, ordering by number of visits puts it first.
        Application.order = Order.NUM_VISITS;
        assertEquals(1005, (int) pk(FiltriAccertamenti.DA_EFFETTUARE).get(0));

        // The selected types are matched as a union: CAMBIO alone gives two rows, adding
        // CANCELLAZIONE gives three, and removing CAMBIO leaves the one CANCELLAZIONE row.
        Application.tipiSelected.clear();
        Application.tipiSelected.add(TipoVerbale.CAMBIO);
        assertEquals(new HashSet<>(Arrays.asList(1002, 1003)), new HashSet<>(pk(FiltriAccertamenti.DA_EFFETTUARE)));
        Application.tipiSelected.add(TipoVerbale.CANCELLAZIONE);
        assertEquals(3, pk(FiltriAccertamenti.DA_EFFETTUARE).size());
        Application.tipiSelected.remove(TipoVerbale.CAMBIO);
        assertEquals(Arrays.asList(1004), pk(FiltriAccertamenti.DA_EFFETTUARE));
    }

    @Test
    public void theUploadPayloadCarriesTheReportItsNotesAndTheNotDoneMark() throws Exception {
        listaScaricata();
        DBOperation db = DBOperation.getInstance();
        // The access overviews arrive after the list, so they are awaited before one of them is
        // edited.
        TestSupport.waitFor(() -> DBOperation.getInstance().fetchAccessi(1).size() == 6);
        verbaleFatto(1001, true);
        // Only the entry whose note was saved appears in panoramica_accesso, carrying its family
        // id, note and name.
        Accesso rossi = db.fetchAccessi(1).get(1);
        rossi.setNote("Suonato, nessuno");
        db.updateNote(rossi);

        // addParams fills the given map for the request; its accertamenti value is a JSON array
        // whose first object is this report.
        JSONObject fatto = ((JSONArray) new OperazioneInviaEsitiIscrizione(1001).addParams(new HashMap<>()).get("accertamenti")).getJSONObject(0);
        assertEquals(1001, fatto.getInt("id_accertamento"));
        assertEquals("28/10/2025 10:40", fatto.getString("data_accertamento"));
        assertTrue(fatto.getBoolean("esito"));
        assertTrue(fatto.getBoolean("eseguito"));
        assertEquals(3, fatto.getJSONArray("domande_aggiuntive").length());
        assertEquals(1, fatto.getJSONArray("panoramica_accesso").length());
        JSONObject nota = fatto.getJSONArray("panoramica_accesso").getJSONObject(0);
        assertEquals(10, nota.getInt("id_famiglia"));
        assertEquals("Suonato, nessuno", nota.getString("note"));
        assertEquals("ROSSI MARIO", nota.getString("nominativo"));

        // With true as the second argument, the entry is the not-done form: eseguito is false and
        // there is no esito key.
        JSONArray nonFatto = (JSONArray) new OperazioneInviaEsitiIscrizione(1002, true).addParams(new HashMap<>()).get("accertamenti");
        assertEquals(1, nonFatto.length());
        assertEquals(1002, nonFatto.getJSONObject(0).getInt("id_accertamento"));
        assertFalse(nonFatto.getJSONObject(0).getBoolean("eseguito"));
        assertFalse(nonFatto.getJSONObject(0).has("esito"));
    }
}
