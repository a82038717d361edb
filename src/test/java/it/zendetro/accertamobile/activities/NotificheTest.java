/*
 * These Robolectric tests check the notices screen by tapping its real widgets and reading back
 * what it shows. Each test starts at the `home` activity that `setUp` reaches. From there it
 * downloads notices, either through Home's "Scarica tutto" dialog or the screen's drawer, and
 * opens `NotificheActivity` from Home's button. It then drives rows, dialogs and menus through the
 * helpers below. Clicks mostly post their work to the paused main looper, so helpers call `idle`
 * before reading views. Downloads and uploads are awaited with `TestSupport.waitFor` on a visible
 * result. `Application.orderNotifiche` is static and set first, so every test starts from the same
 * row order.
 */
package it.zendetro.accertamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.TestSupport;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.enums.OrderNotifiche;
import it.zendetro.maggioliutility.smasini_library.CustomSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifiche from Home, as the messenger mserra: download, list, detail, outcome, removal, upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificheTest {

    /**
     * Set once per test in `setUp`. `scaricaDaHome`, `apri` and the upload test click its buttons,
     * and `apri` takes the next activity it started.
     */
    private HomeActivity home;

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Before
    public void setUp() throws Exception {
        // The field is static, so it outlives a single test; resetting it here gives every test
        // the date-ascending list `[118, 121, 130, 131]` that the first assertions expect.
        Application.orderNotifiche = OrderNotifiche.DATE_ASC;
        // from the launcher to Home: splash, QR pairing of mserra, password
        home = TestSupport.home(TestSupport.QR_MSERRA, null, "Serra.2025").get();
    }

    /**
     * Runs every task queued on the main looper right now, without advancing the clock; views
     * updated by posted work read stale values until this has run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home "Scarica tutto", notifiche only. */
    private void scaricaDaHome() {
        home.findViewById(R.id.btn_home_scarica_tutto).performClick();
        // The click shows the choice dialog, which is grabbed before idling so it is the latest
        // one.
        AlertDialog scelta = (AlertDialog) ShadowDialog.getLatestDialog();
        idle();
        // Position 1 of the choice list is the notices entry here; "Carica tutto" in the upload
        // test uses position 0 for the same choice.
        scelta.getListView().performItemClick(null, 1, 1);
        scelta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download is finished only when a showing dialog carries the "esiti aggiornati"
        // label; `dialog()` returns "" meanwhile, so the condition stays false instead of failing.
        TestSupport.waitFor(() -> dialog().contains(home.getString(R.string.label_notifiche_esiti_aggiornati)));
    }

    /** Home's Notifiche button. */
    private NotificheActivity apri() {
        home.findViewById(R.id.btn_home_notifiche).performClick();
        // The click only records the start of the activity, so the test helper supplies it as a
        // live `NotificheActivity`; the idle lets its first layout and list load run.
        NotificheActivity a = TestSupport.next(home, NotificheActivity.class);
        idle();
        return a;
    }

    private static String tab(NotificheActivity a, int i) {
        // The title holds the count in brackets, e.g. "Da effettuare (4)", which the tests compare
        // whole.
        return ((TabLayout) a.findViewById(R.id.tabl)).getTabAt(i).getText().toString();
    }

    private static RecyclerView lista(NotificheActivity a) {
        return a.findViewById(R.id.recyclerview_notifiche);
    }

    /** The notice numbers shown, top to bottom. */
    private static List<String> numeri(NotificheActivity a) {
        // Idling first lets a pending filter, sort or adapter change reach the rows before they
        // are read.
        idle();
        RecyclerView rv = lista(a);
        List<String> out = new ArrayList<>();
        // Only rows attached as children are read, so the result covers what is laid out on
        // screen, not every adapter item; the four notices here all fit.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.textview_numero_notifica)).getText().toString());
        }
        return out;
    }

    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog was ever shown or the latest was dismissed, so callers can use
        // `contains` safely while polling.
        return d == null || !d.isShowing() ? "" : TestSupport.visibleTexts(d.getWindow().getDecorView());
    }

    private static String schermo(Activity a) {
        idle();
        return TestSupport.visibleTexts(a.getWindow().getDecorView());
    }

    private static void drawer(NotificheActivity a, int id) {
        // Calls the activity's menu listener directly with the item, so the drawer never has to be
        // opened or animated.
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(id));
    }

    /** Taps the row of that notice number. */
    private static void dettaglio(NotificheActivity a, String numero) {
        // A number not on screen gives index -1; `getChildAt` then returns null and the click
        // throws, failing the test at this step.
        lista(a).getChildAt(numeri(a).indexOf(numero)).performClick();
        idle();
    }

    private static void ordina(NotificheActivity a, OrderNotifiche order) {
        // The toolbar's "order" action shows an androidx `AlertDialog`, unlike the framework one
        // used by Home, hence the different cast on the next line.
        a.getToolbar().getMenu().performIdentifierAction(R.id.order, 0);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, order.position, order.position);
        idle();
    }

    /** Long-presses row da and drags it past the middle of row su. */
    private static void trascina(NotificheActivity a, int da, int su) {
        RecyclerView rv = lista(a);
        View riga = rv.getChildAt(da), meta = rv.getChildAt(su);
        // The gesture starts at the centre of the dragged row.
        float x = riga.getWidth() / 2f, y = riga.getTop() + riga.getHeight() / 2f;
        // The end lands three quarters into the target row when moving down and a quarter into it
        // when moving up, so it always passes the target's middle. With rows 100 px tall at tops 0
        // and 100, `da` 0 and `su` 1 go from y 50 to 175.
        float fine = meta.getTop() + meta.getHeight() * (su > da ? 0.75f : 0.25f);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for a second of virtual time after the press lets the long-press fire
        // before any movement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ten moves, each a tenth of the way, e.g. 50, 62.5, 75 … 175; the 20 ms idle after each
        // lets the list react step by step rather than to one jump.
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (fine - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, fine, 0));
        // The idle after release lets the drop and any settle animation finish before rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** "Aggiungi/Modifica esito" on the open detail: picks the code (by position), the place and the recipient, then OK. */
    private static void esito(NotificheActivity a, int codice, String luogo, String ricevente) {
        // The same control opens both "Aggiungi esito" and "Modifica esito", so `esito` serves a
        // first outcome and an edit alike.
        a.findViewById(R.id.layout_add_esito).performClick();
        MaterialDialog popup = (MaterialDialog) ShadowDialog.getLatestDialog();
        idle();
        ((CustomSpinner) popup.getCustomView().findViewById(R.id.spinner_popup_tipo_esito)).setSelection(codice);
        idle();
        // Null leaves a field as the popup filled it, while "" clears it; the refused-delivery
        // test uses "" to blank the recipient.
        if (luogo != null) {
            ((EditText) popup.getCustomView().findViewById(R.id.edittext_popup_luogo_esito)).setText(luogo);
        }
        if (ricevente != null) {
            ((EditText) popup.getCustomView().findViewById(R.id.edittext_popup_ricevente)).setText(ricevente);
        }
        // The idle after OK lets the saved outcome reach the detail view before it is read.
        popup.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void theDrawersDownloadFillsTheOpenListAndItsCounts() {
        NotificheActivity notifiche = apri();
        // Before any download the open tab counts zero.
        assertEquals("Da effettuare (0)", tab(notifiche, 0));
        drawer(notifiche, R.id.menu_scarica_notifiche);
        // The drawer download runs in the background; the adapter reaching four items marks its
        // end.
        TestSupport.waitFor(() -> lista(notifiche).getAdapter().getItemCount() == 4);
        assertTrue(dialog(), dialog().contains(notifiche.getString(R.string.label_notifiche_esiti_aggiornati)));
        assertEquals("Da effettuare (4)", tab(notifiche, 0));
        assertEquals("Effettuate (0)", tab(notifiche, 1));
    }

    @Test
    public void theListSearchesAndSortsByDateAndAddress() {
        scaricaDaHome();
        NotificheActivity notifiche = apri();
        // Date-ascending order, set in `setUp`.
        assertEquals("[118, 121, 130, 131]", numeri(notifiche).toString());
        SearchView search = (SearchView) notifiche.getToolbar().getMenu().findItem(R.id.search).getActionView();
        // Passing false filters as the user types, without submitting; only notice 130, whose
        // recipient is "IDRAULICA FONTI SNC", matches.
        search.setQuery("idraulica", false);
        assertEquals("[130]", numeri(notifiche).toString());
        // An empty query brings all four rows back.
        search.setQuery("", false);
        assertEquals(4, numeri(notifiche).size());

        ordina(notifiche, OrderNotifiche.DATE_DESC);
        assertEquals("[130, 131, 121, 118]", numeri(notifiche).toString());
        ordina(notifiche, OrderNotifiche.ADDRESS);
        // The address order differs from both date orders, so this checks that a new sort is
        // really applied.
        assertEquals("[130, 121, 118, 131]", numeri(notifiche).toString());
    }

    @Test
    public void theCustomOrderKeepsTheDraggedRowsWhenTheListIsOpenedAgain() {
        scaricaDaHome();
        NotificheActivity notifiche = apri();
        // Switching to the custom order keeps the current rows in place before any drag.
        ordina(notifiche, OrderNotifiche.CUSTOM);
        assertEquals("[118, 121, 130, 131]", numeri(notifiche).toString());
        // Dragging the first row past the middle of the second swaps them.
        trascina(notifiche, 0, 1);
        assertEquals("[121, 118, 130, 131]", numeri(notifiche).toString());

        // Opening the list again from Home must show the dragged order, so the custom order is
        // kept beyond this activity.
        notifiche = apri();
        assertEquals("[121, 118, 130, 131]", numeri(notifiche).toString());
        // This time the last row is dragged up over the third, and the order is checked on yet
        // another fresh list.
        trascina(notifiche, 3, 2);
        assertEquals("[121, 118, 131, 130]", numeri(apri()).toString());
    }

    @Test
    public void theDetailShowsTheNoticeAndNavigatesToItsAddress() {
        scaricaDaHome();
        NotificheActivity notifiche = apri();
        dettaglio(notifiche, "130");
        // The compact detail shows recipient, address and the two actions.
        assertTrue(schermo(notifiche), schermo(notifiche).contains("Destinatario: IDRAULICA FONTI SNC | VIA DEI MULINI 8, 40099 VALLEFIORITA (BO) | Aggiungi esito | Rimuovi notifica"));
        // The toggle reveals the notice's own fields, which the next assertion reads.
        notifiche.findViewById(R.id.layout_toggle_detail_notifiche).performClick();
        assertTrue(schermo(notifiche), schermo(notifiche).contains("Numero | 130 | Data | 17/10/2025 | Tipo atto | Ingiunzione di pagamento | Numero atto | ING/2025/77"));

        // The navigate link starts an external `ACTION_VIEW` intent, which Robolectric only
        // records.
        notifiche.findViewById(R.id.textview_naviga_indirizzo_notifiche).performClick();
        Intent naviga = shadowOf(notifiche).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, naviga.getAction());
        // The destination joins street and town and drops the postcode and province shown on
        // screen.
        assertEquals("http://maps.google.com/maps?daddr=VIA DEI MULINI 8 VALLEFIORITA", naviga.getData().toString());
    }

    @Test
    public void anOutcomeIsRecordedThenEditedToNotDeliveredAndThePlaceIsSuggested() {
        scaricaDaHome();
        NotificheActivity notifiche = apri();
        dettaglio(notifiche, "118");
        // Position 0 with no recipient given keeps the prefilled one, "ROSSI MARIO", as the next
        // assertion shows.
        esito(notifiche, 0, "Androne", null);
        assertTrue(schermo(notifiche), schermo(notifiche).contains("Modifica esito | Naviga | Esito | Codice esito: 1 | Articolo: Art. 138 c.p.c. | Descrizione: Consegnata a mani proprie"));
        assertTrue(schermo(notifiche), schermo(notifiche).contains("Luogo: Androne | Note: | Ricevente: ROSSI MARIO"));

        notifiche.findViewById(R.id.layout_add_esito).performClick();
        MaterialDialog popup = (MaterialDialog) ShadowDialog.getLatestDialog();
        idle();
        // On reopening, the place field holds the saved place, and its suggestion list offers it
        // first.
        AutoCompleteTextView luogo = popup.getCustomView().findViewById(R.id.edittext_popup_luogo_esito);
        assertEquals("Androne", luogo.getText().toString());
        assertEquals("Androne", luogo.getAdapter().getItem(0));
        ((CustomSpinner) popup.getCustomView().findViewById(R.id.spinner_popup_tipo_esito)).setSelection(1);
        idle();
        assertFalse(luogo.isEnabled());
        assertFalse(popup.getCustomView().findViewById(R.id.edittext_popup_esito).isEnabled());
        assertFalse(popup.getCustomView().findViewById(R.id.edittext_popup_ricevente).isEnabled());
        popup.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(schermo(notifiche), schermo(notifiche).contains("Codice esito: 2 | Articolo: Art. 140 c.p.c."));
        assertTrue(schermo(notifiche), schermo(notifiche).contains("Luogo: | Note: | Ricevente: |"));

        // Leaving the detail moves notice 118 from the open tab to the done tab, turning 4/0 into
        // 3/1.
        notifiche.onBackPressed();
        idle();
        assertEquals("Da effettuare (3)", tab(notifiche, 0));
        assertEquals("Effettuate (1)", tab(notifiche, 1));

        // recorded here and not sent yet: the row shows the crossed-out sync icon
        ((TabLayout) notifiche.findViewById(R.id.tabl)).getTabAt(1).select();
        ImageView sync = lista(notifiche).getChildAt(numeri(notifiche).indexOf("118")).findViewById(R.id.imageview_stato_locale);
        // Drawables are compared through their constant state, since two loads of one resource are
        // different objects.
        assertEquals(notifiche.getDrawable(R.drawable.baseline_sync_disabled_black_18).getConstantState(), sync.getDrawable().getConstantState());
    }

    @Test
    public void aNoticeWithoutOutcomeIsRemovedFromTheDevice() {
        scaricaDaHome();
        NotificheActivity notifiche = apri();
        dettaglio(notifiche, "131");
        notifiche.findViewById(R.id.layout_rimuovi_notifica).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // on a phone the detail leaves with its notice, and the list shows again
        idle();
        // The detail's views are gone, so the lookup returns null.
        assertNull(notifiche.findViewById(R.id.layout_rimuovi_notifica));
        // The list has the other three notices.
        assertEquals("[118, 121, 130]", numeri(notifiche).toString());
        assertEquals("Da effettuare (3)", tab(notifiche, 0));
    }

    @Test
    public void theUploadSendsTheOutcomesAndTheServerKeepsOnlyTheNoticesNotHandled() {
        scaricaDaHome();
        NotificheActivity notifiche = apri();
        // One outcome is recorded before uploading, so exactly one notice sits in the done tab.
        dettaglio(notifiche, "118");
        esito(notifiche, 0, "Abitazione", null);
        notifiche.onBackPressed();
        idle();
        assertEquals("Effettuate (1)", tab(notifiche, 1));

        // The drawer upload asks for confirmation first; the positive button sends.
        drawer(notifiche, R.id.menu_carica_notifiche);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.waitFor(() -> schermo(notifiche).contains(notifiche.getString(R.string.send_notifiche_completato)));
        // After a successful upload the done tab is empty and the list keeps the three notices
        // without an outcome.
        assertEquals("Effettuate (0)", tab(notifiche, 1));
        assertEquals("[121, 130, 131]", numeri(notifiche).toString());

        // Home "Carica tutto", notifiche: the rest go back as not handled
        home.findViewById(R.id.btn_home_carica_tutto).performClick();
        AlertDialog scelta = (AlertDialog) ShadowDialog.getLatestDialog();
        idle();
        // In "Carica tutto" the notices entry is position 0, unlike position 1 in "Scarica tutto".
        scelta.getListView().performItemClick(null, 0, 0);
        scelta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        TestSupport.waitFor(() -> schermo(home).contains(home.getString(R.string.send_notifiche_completato)));
        // Sending the rest back as not handled leaves no open notices on the device.
        assertEquals("Da effettuare (0)", tab(notifiche, 0));

        // the server hands out again the three not handled, not the delivered one
        drawer(notifiche, R.id.menu_scarica_notifiche);
        // Three items mark the end of the new download; 118, already delivered, is not among them.
        TestSupport.waitFor(() -> lista(notifiche).getAdapter().getItemCount() == 3);
        assertEquals("[121, 130, 131]", numeri(notifiche).toString());
    }

    @Test
    public void aDeliveryWithoutRecipientIsRefusedAndStaysUntilItIsMended() {
        scaricaDaHome();
        NotificheActivity notifiche = apri();
        dettaglio(notifiche, "118");
        // "" clears the recipient the popup prefilled, giving a delivery without recipient.
        esito(notifiche, 0, "Abitazione", "");
        notifiche.onBackPressed();
        idle();
        // the two outcomes after the refused one are sent all the same
        for (String numero : new String[] {"121", "130"}) {
            dettaglio(notifiche, numero);
            esito(notifiche, 1, "Abitazione", null);
            notifiche.onBackPressed();
            idle();
        }

        drawer(notifiche, R.id.menu_carica_notifiche);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The upload is awaited through the dialog that reports the refused notice by its id,
        // rather than through the completion text.
        TestSupport.waitFor(() -> dialog().contains("id Notifica: 5001"));
        // The refused outcome stays in the done tab while the other two were sent; 131 is still
        // open.
        assertEquals("Effettuate (1)", tab(notifiche, 1));
        assertEquals("Da effettuare (1)", tab(notifiche, 0));

        ((TabLayout) notifiche.findViewById(R.id.tabl)).getTabAt(1).select();
        dettaglio(notifiche, "118");
        // Place is left as saved and the recipient is filled in again, mending the refused
        // outcome.
        esito(notifiche, 0, null, "ROSSI MARIO");
        notifiche.onBackPressed();
        drawer(notifiche, R.id.menu_carica_notifiche);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.waitFor(() -> schermo(notifiche).contains(notifiche.getString(R.string.send_notifiche_completato)));
        // With the mended outcome accepted, the done tab empties.
        assertEquals("Effettuate (0)", tab(notifiche, 1));

        // the server kept all three: downloaded again, only 131 comes back
        drawer(notifiche, R.id.menu_scarica_notifiche);
        // The new download is awaited through the same label as `scaricaDaHome`.
        TestSupport.waitFor(() -> dialog().contains(notifiche.getString(R.string.label_notifiche_esiti_aggiornati)));
        assertEquals("Da effettuare (1)", tab(notifiche, 0));
    }
}
