/*
 * Robolectric tests of the settings side of the drawer reached from HomeActivity: accounts,
 * settings, about, assistance, logout, loader, signatures, database tools, logs, chat push and
 * push token. Each test logs in through TestSupport.home, opens an item with drawer(), and then
 * builds the next started activity by hand. Shared helpers read and confirm the latest dialog, and
 * lay RecyclerViews out at phone size so their rows exist. The tests share state through the
 * DBOperation singleton, LoginHelper's token and the per-user preferences. Data inserted with
 * accertamentoNonInviato or notificaNonInviata is what makes switching, deleting and logging out
 * refused.
 */
package it.zendetro.accertamobile.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.TestSupport;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.ListaAccountAccertaFragment;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.Notifiche.Notifica;
import it.zendetro.accertamobile.models.Pratica;
import it.zendetro.accertamobile.models.Visita;
import it.zendetro.accertamobile.utils.Login;
import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.base.credits.AboutActivity;
import it.zendetro.maggioliutility.base.dialogs.BaseDialogActivity;
import it.zendetro.maggioliutility.chat.activities.ChatActivity;
import it.zendetro.maggioliutility.db.services.firme.AccountFirmaService;
import it.zendetro.maggioliutility.db.services.users.UtenteService;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.notification.FCMToken;
import it.zendetro.maggioliutility.notification.MyFirebaseMessagingService;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliutility.utils.ConfiguratorBuilder;
import it.zendetro.webservice.library.WebService;
import stubserver.SmcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's settings side, from Home: accounts, settings, about, assistance, logout, the loader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImpostazioniTest {

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /** Taps an item of the drawer; the items of the settings list after a tap on the header image. */
    static void drawer(BaseDrawerActivity activity, int id, boolean impostazioni) {
        // With impostazioni true, the settings list is reached through the header image. Without
        // it, the item must already be in the menu on screen.
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The header image is tapped only when the item is missing. A second call while the
        // settings list is already shown therefore does not toggle the menu back.
        if (impostazioni && nav.getMenu().findItem(id) == null) {
            nav.getHeaderView(0).findViewById(R.id.imageview_drawer_comune).performClick();
        }
        // A wrong id fails here, instead of performIdentifierAction silently doing nothing.
        assertNotNull(nav.getMenu().findItem(id));
        nav.getMenu().performIdentifierAction(id, 0);
        // Idling runs whatever the item posted to the main thread, such as starting an activity or
        // adding a dialog fragment, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String latestDialog() {
        return TestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Whether a dialog on screen shows that text. */
    static boolean shown(String text) {
        // getShownDialogs also keeps dialogs that were later dismissed, so only those still
        // showing are checked. The result is false when none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && TestSupport.visibleTexts(dialog.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps OK of the AccertaDialog or of the MaterialDialog shown last. */
    static void ok() {
        // The order of checks matters. A MaterialDialog with a custom view is not confirmed
        // through its action button. Any dialog that is neither case must have R.id.ok_button in
        // its layout, or findViewById returns null and the click throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getCustomView() == null) {
            ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        } else if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            dialog.findViewById(R.id.ok_button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText in child order. It returns null for a
     * leaf view that is not an EditText and for groups with none inside.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An inspection downloaded and not sent yet, as the download stores it. */
    static void accertamentoNonInviato() throws Exception {
        // The inspection id 1001 is the one the database tests expect to find again after a delete
        // and an import.
        JSONObject json = new JSONObject().put("id_accertamento", 1001).put("numero", 1001).put("indirizzo", "VIA ROMA 1")
                .put("data_richiesta", "16/10/2025").put("visite", new JSONArray()).put("domande_aggiuntive", new JSONArray());
        Accertamento accertamento = new Accertamento(json);
        // The extra questions are set as an empty list before insertion.
        accertamento.setDomandeAggiuntive(new ArrayList<>());
        DBOperation.getInstance().insertAccertamento(accertamento);
    }

    static void notificaNonInviata() throws Exception {
        // One notice with id 501, written straight into the local table, is enough for logout to
        // ask before wiping.
        DBOperation.getInstance().insertNotifica(new Notifica(new JSONObject().put("idNotifica", 501)
                .put("dataAtto", "10/10/2025").put("dataRegistrazioneNotifica", "11/10/2025").put("nominativoDestinatario", "ROSSI MARIO")));
    }

    /**
     * The list is re-measured on every call, so each call after a change in the data shows the
     * current rows.
     */
    private static RecyclerView accounts(AccountActivity activity) {
        return rows(activity.findViewById(R.id.recyclerview_account_accerta));
    }

    /** The list laid out as on a phone screen, so that its rows are there to read and tap. */
    static RecyclerView rows(RecyclerView list) {
        // A RecyclerView creates no child views until it is measured and laid out. An exact 1080
        // by 1920 pass makes getChildCount and getChildAt return the visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Rows are matched by their visible text. A missing user fails the test with an AssertionError
     * naming that user.
     */
    private static View row(RecyclerView list, String username) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.visibleTexts(list.getChildAt(i)).contains(username)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(username + " non in lista");
    }

    @Test
    public void accountsListTheUsersSwitchWithThePasswordDeleteAndAddOne() throws Exception {
        // Two logins in a row: both users are stored, and the second is the current one. Its radio
        // button is checked and the other's is not.
        TestSupport.home(TestSupport.QR_MSERRA, "mserra", "Serra.2025");
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        drawer(home, R.id.menu_gestione, true);
        AccountActivity account = TestSupport.next(home, AccountActivity.class);
        RecyclerView list = accounts(account);
        assertEquals(2, list.getChildCount());
        assertTrue(((RadioButton) row(list, "lgrandi").findViewById(R.id.radio_account)).isChecked());
        assertFalse(((RadioButton) row(list, "mserra").findViewById(R.id.radio_account)).isChecked());

        // mserra asks for the password: a wrong one keeps the dialog, the right one switches
        row(list, "mserra").findViewById(R.id.radio_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the other account opens a password dialog. A wrong password leaves it showing;
        // the right one starts HomeActivity and switches the LoginHelper token.
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(password.getWindow().getDecorView()).setText("sbagliata");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(password.isShowing());
        editText(password.getWindow().getDecorView()).setText("Serra.2025");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity waits without consuming the intent, so the next line can still
        // read it.
        TestSupport.waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertEquals("tk-mserra-7f3a91", LoginHelper.getInstance().getToken());

        // lgrandi, no longer current, is deleted
        list = accounts(account);
        // The account that was current before the switch can now be deleted. After confirming, one
        // row is left both in the list and in UtenteService.
        row(list, "lgrandi").findViewById(R.id.imageview_delete).performClick();
        ok();
        assertEquals(1, accounts(account).getChildCount());
        assertEquals(1, new UtenteService().getUtenti().size());

        // Adding an account starts LoginActivity with the from-account-list extra set to true.
        account.findViewById(R.id.fab_add_account).performClick();
        Intent login = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(account.getString(R.string.login_from_lista_account_key), false));

        // mserra, now in the row above, asks its own password to be deleted
        row(accounts(account), "mserra").findViewById(R.id.imageview_delete).performClick();
        ok();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latestDialog().contains(account.getString(R.string.password_dialog_title, "mserra")));
    }

    @Test
    public void deletingTheCurrentUserLogsOut() throws Exception {
        // Deleting the current user opens LoginActivity and removes that user's stored
        // credentials. The token left in LoginHelper belongs to the remaining account.
        TestSupport.home(TestSupport.QR_MSERRA, "mserra", "Serra.2025");
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        drawer(home, R.id.menu_gestione, true);
        AccountActivity account = TestSupport.next(home, AccountActivity.class);

        row(accounts(account), "lgrandi").findViewById(R.id.imageview_delete).performClick();
        ok();
        assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertNull(new UtenteService().findUser("lgrandi", "Grandi.2025"));
        assertEquals("tk-mserra-7f3a91", LoginHelper.getInstance().getToken());
    }

    @Test
    public void withUnsentDataSwitchingAndDeletingAreRefused() throws Exception {
        TestSupport.home(TestSupport.QR_MSERRA, "mserra", "Serra.2025");
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        // One unsent inspection is enough to refuse both the switch and the delete with the
        // need-sync message. Both users stay stored, and the token is still the current user's.
        accertamentoNonInviato();
        drawer(home, R.id.menu_gestione, true);
        AccountActivity account = TestSupport.next(home, AccountActivity.class);

        row(accounts(account), "mserra").findViewById(R.id.radio_account).performClick();
        assertTrue(latestDialog().contains(home.getString(R.string.operation_not_allowed_need_sync)));
        row(accounts(account), "mserra").findViewById(R.id.imageview_delete).performClick();
        ok();
        assertTrue(latestDialog().contains(home.getString(R.string.operation_not_allowed_need_sync)));
        assertEquals(2, new UtenteService().getUtenti().size());
        assertEquals("tk-lgrandi-21c9e4", LoginHelper.getInstance().getToken());
    }

    @Test
    public void settingsAreSavedAfterTheConfirmAndReadBack() throws Exception {
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        drawer(home, R.id.menu_impostazioni, true);
        // The controller is kept so this settings screen can be destroyed before it is opened
        // again.
        ActivityController<BaseDialogActivity> controller = Robolectric.buildActivity(BaseDialogActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        BaseDialogActivity impostazioni = controller.get();
        SwitchCompat uploadLog = impostazioni.findViewById(R.id.switch_upload_log);
        assertFalse(uploadLog.isChecked());
        // Turning the switch on asks for confirmation. Only after OK is the preference written as
        // true.
        uploadLog.performClick();
        ok();
        assertTrue(Login.isSettingPreference(R.string.file_log_upload_preference_key));

        SwitchCompat note = impostazioni.findViewById(R.id.switch_note_accertatore);
        note.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        assertFalse(note.isChecked());
        assertFalse(Login.isSettingPreference(R.string.note_accertatore_preference_key));
        // the confirmation left with back puts the switch back too
        note.performClick();
        // cancel() stands for leaving with back. The idle lets the cancel listener put the switch
        // back.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(note.isChecked());

        // Destroying and reopening the screen shows that the switch is read back from the saved
        // preference, not kept in the view.
        controller.pause().stop().destroy();
        drawer(home, R.id.menu_impostazioni, true);
        controller = Robolectric.buildActivity(BaseDialogActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertTrue(((SwitchCompat) controller.get().findViewById(R.id.switch_upload_log)).isChecked());

        // mserra, whose saved value is off, sees his own and not the last screen's switch
        controller.pause().stop().destroy();
        // Settings are saved per user. After logging in as the other user, whose value was never
        // set, the switch reads off.
        home = TestSupport.home(TestSupport.QR_MSERRA, "mserra", "Serra.2025").get();
        drawer(home, R.id.menu_impostazioni, true);
        impostazioni = TestSupport.next(home, BaseDialogActivity.class);
        assertFalse(((SwitchCompat) impostazioni.findViewById(R.id.switch_upload_log)).isChecked());
    }

    @Test
    public void aboutShowsTheVersionAndStartsMailAndPrivacy() throws Exception {
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        drawer(home, R.id.menu_informazioni, true);
        AboutActivity about = TestSupport.next(home, AboutActivity.class);
        // The about container shows the app's version text.
        assertTrue(TestSupport.visibleTexts(about.findViewById(R.id.about_container)).contains("v 1.14.3"));

        // The email link starts ACTION_SENDTO with a mailto Uri built from the credits_email
        // string. The privacy link starts ACTION_VIEW on an https address.
        about.findViewById(R.id.txt_email).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + about.getString(R.string.credits_email), mail.getDataString());
        about.findViewById(R.id.txt_privacy_policy).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().startsWith("https://"));
    }

    @Test
    public void remoteAssistanceOpensTheAppWhenInstalledElseItsStorePage() throws Exception {
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        drawer(home, R.id.menu_assistenza_remota, true);
        // With the assistance package not installed, the drawer item opens that package's store
        // page.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.logmein.rescuemobile", store.getDataString());

        // Registering the package together with a launcher activity and its MAIN/LAUNCHER filter
        // lets the package manager resolve a launch intent. The second tap then starts that
        // package instead of the store.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.logmein.rescuemobile", "com.logmein.rescuemobile.Main");
        shadowOf(home.getPackageManager()).installPackage(packageInfo("com.logmein.rescuemobile"));
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(launcher.getComponent());
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(launcher.getComponent(), filtroLauncher());
        drawer(home, R.id.menu_assistenza_remota, true);
        assertEquals("com.logmein.rescuemobile", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * Builds a PackageInfo with just the package name and an enabled ApplicationInfo, enough for
     * the shadow package manager to install it.
     */
    private static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.enabled = true;
        return info;
    }

    /**
     * The same action and category as the launcher intent, so that activity matches a launcher
     * query.
     */
    private static android.content.IntentFilter filtroLauncher() {
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    @Test
    public void logoutWipesTheDataAndOpensLoginWithoutRememberMe() throws Exception {
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        // Remember-me is turned on first, so the test can show that logout clears it. Logout is in
        // the main menu, hence false.
        Login.setRememberUser(true);
        drawer(home, R.id.menu_logout, false);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(Login.isUserRemembered());
    }

    @Test
    public void logoutWithUnsentNoticesAsksAndWipesThemOnOk() throws Exception {
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        notificaNonInviata();
        drawer(home, R.id.menu_logout, false);
        // With unsent notices, logout only asks: nothing is started until OK. OK then deletes the
        // notices and opens LoginActivity.
        assertTrue(latestDialog().contains(home.getString(R.string.operation_not_allowed_need_sync_notifiche)));
        assertNull(shadowOf(home).getNextStartedActivity());
        ok();
        assertTrue(DBOperation.getInstance().fetchListaNotifiche().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutWithUnsentInspectionsIsRefused() throws Exception {
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        // Unsent inspections refuse logout outright. No activity starts and the inspection stays
        // in the database.
        accertamentoNonInviato();
        drawer(home, R.id.menu_logout, false);
        assertTrue(latestDialog().contains(home.getString(R.string.operation_not_allowed_need_sync)));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(DBOperation.getInstance().getIdAccertamenti().isEmpty());
    }

    @Test
    public void aLoaderAskedInTheBackgroundShowsOnResumeAndOneHiddenMeanwhileStaysHidden() throws Exception {
        ActivityController<HomeActivity> controller = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025");
        HomeActivity home = controller.get();
        // The loader is requested while Home is stopped. No "custom_loader" fragment is added
        // then, and it appears only once Home resumes.
        controller.pause().stop();
        WebService.getInstance().showDialog(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("custom_loader"));
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("custom_loader"));

        // A loader hidden while Home is stopped is not shown on the next resume either.
        controller.pause().stop();
        WebService.getInstance().hideDialog();
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("custom_loader"));
    }

    @Test
    public void signatureAccountsAreAddedAndEditedAndTheChosenDocumentsSignedWithOne() throws Exception {
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        // The signatures list loads from the server asynchronously, hence the wait for three rows.
        // A long click starts the selection; signing with no account shows the no-account message.
        drawer(home, R.id.menu_firme, false);
        BaseDialogActivity firme = TestSupport.next(home, BaseDialogActivity.class);
        TestSupport.waitFor(() -> rows(firme.findViewById(R.id.recyclerview_lista_firme)).getChildCount() == 3);
        RecyclerView documenti = rows(firme.findViewById(R.id.recyclerview_lista_firme));
        assertTrue(TestSupport.visibleTexts(documenti).contains("Verbale accertamento n. 41/2025"));
        documenti.getChildAt(0).performLongClick();
        shadowOf(firme).clickMenuItem(R.id.menu_firma);
        assertTrue(latestDialog().contains(firme.getString(R.string.lista_firme_nessun_account)));

        // a signature account, added and then edited
        drawer(home, R.id.menu_account_firma, true);
        ActivityController<BaseDialogActivity> controller = Robolectric.buildActivity(BaseDialogActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        BaseDialogActivity accounts = controller.get();
        accounts.findViewById(R.id.fab_nuovo_account_firma).performClick();
        // Pausing the list activity before the new-account screen opens lets the resume below run
        // as it would on returning to it. The list then shows the saved account.
        controller.pause();
        BaseDialogActivity nuovo = TestSupport.next(accounts, BaseDialogActivity.class);
        ((EditText) nuovo.findViewById(R.id.edittext_nome_utente_firma)).setText("grandi.firma");
        ((EditText) nuovo.findViewById(R.id.edittext_descrizione_utente_firma)).setText("Firma remota");
        nuovo.findViewById(R.id.button_salva_account_firma).performClick();
        assertTrue(nuovo.isFinishing());
        controller.resume();
        RecyclerView lista = rows(accounts.findViewById(R.id.recyclerview_lista_firme));
        assertTrue(TestSupport.visibleTexts(lista).contains("grandi.firma | Firma remota"));
        // Tapping the row opens the same edit screen filled with the account. Saving updates the
        // description in place, so there is still a single account.
        lista.getChildAt(0).performClick();
        BaseDialogActivity modifica = TestSupport.next(accounts, BaseDialogActivity.class);
        assertEquals("grandi.firma", ((EditText) modifica.findViewById(R.id.edittext_nome_utente_firma)).getText().toString());
        ((EditText) modifica.findViewById(R.id.edittext_descrizione_utente_firma)).setText("Firma remota Laura Grandi");
        modifica.findViewById(R.id.button_salva_account_firma).performClick();
        assertEquals("Firma remota Laura Grandi", new AccountFirmaService().getAccounts().get(0).optString(AccountFirmaService.DESCRIZIONE));
        assertEquals(1, new AccountFirmaService().getAccounts().size());

        // two documents signed with it: the server no longer lists them
        documenti.getChildAt(1).performClick();
        shadowOf(firme).clickMenuItem(R.id.menu_firma);
        AlertDialog scelta = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(scelta.getListView()).performItemClick(0);
        TestSupport.waitFor(() -> shown("Documenti firmati: 2 con l'account grandi.firma"));
        TestSupport.waitFor(() -> rows(firme.findViewById(R.id.recyclerview_lista_firme)).getChildCount() == 1);
        assertTrue(TestSupport.visibleTexts(rows(firme.findViewById(R.id.recyclerview_lista_firme))).contains("Relazione di servizio 17/2025"));
    }

    @Test
    public void theDatabaseIsExportedDeletedWithThePasswordAndImportedBack() throws Exception {
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        // Export writes to external storage, so the permission is granted first. The inspection
        // inserted next is what the import must bring back.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        accertamentoNonInviato();

        drawer(home, R.id.menu_esporta_database, true);
        Dialog esporta = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialogEdit")).getDialog();
        EditText nome = esporta.findViewById(R.id.edit_nome);
        nome.setText("copia.db");
        // The GO editor action starts the export without a button. The copy lands in accertaMob
        // under the external storage directory, and a message confirms it.
        nome.onEditorAction(EditorInfo.IME_ACTION_GO);
        File copia = new File(Environment.getExternalStorageDirectory(), "accertaMob/copia.db");
        assertTrue(copia.length() > 0);
        assertTrue(latestDialog().contains("Database esportato"));

        // Deleting all data first shows a warning. After OK, a dialog asks for the user's
        // password: a wrong one leaves the inspection, the right one empties the table and
        // restarts HomeActivity.
        drawer(home, R.id.menu_elimina_dati, true);
        assertTrue(latestDialog().contains(home.getString(R.string.danger_technical_assistance)));
        ok();
        Dialog elimina = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DialogDelete")).getDialog();
        ((EditText) elimina.findViewById(R.id.tedtpass)).setText("sbagliata");
        elimina.findViewById(R.id.btnConfirm).performClick();
        assertEquals(1, DBOperation.getInstance().getIdAccertamenti().size());
        ((EditText) elimina.findViewById(R.id.tedtpass)).setText("Grandi.2025");
        elimina.findViewById(R.id.btnConfirm).performClick();
        assertTrue(DBOperation.getInstance().getIdAccertamenti().isEmpty());
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        drawer(home, R.id.menu_importa_database, true);
        // The import dialog lists the exported file. Tapping the row fills in its full path, and
        // confirming finishes Home with inspection 1001 restored.
        Dialog importa = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DialogFile")).getDialog();
        RecyclerView files = rows(importa.findViewById(R.id.recycler_file_db));
        assertTrue(TestSupport.visibleTexts(files).contains("copia.db"));
        files.getChildAt(0).performClick();
        assertEquals(copia.getPath(), ((EditText) importa.findViewById(R.id.edit_path)).getText().toString());
        importa.findViewById(R.id.btn_ok_path).performClick();
        assertTrue(home.isFinishing());
        assertEquals(Arrays.asList(1001), DBOperation.getInstance().getIdAccertamenti());
    }

    @Test
    public void deletingAllDataIsRefusedWhileAVisitIsUnsent() throws Exception {
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        accertamentoNonInviato();
        // A visit marked local is unsent, so deleting all data is refused before the password
        // dialog is even created. The visit remains.
        Visita visita = new Visita();
        visita.setData("20/10/2025 09:15");
        visita.setPkAccertamento(1001);
        visita.setLocale(true);
        DBOperation.getInstance().insertVisita(visita);

        drawer(home, R.id.menu_elimina_dati, true);
        assertTrue(latestDialog().contains(home.getString(R.string.operation_not_allowed_need_sync)));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("DialogDelete"));
        assertEquals(1, DBOperation.getInstance().fetchAllVisite().size());
    }

    @Test
    public void theVisitUploadIsLoggedAndWithUploadLogOnTheLogGoesToFirebaseStorage() throws Exception {
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        // One inspection with a practice and an unsent visit whose note must appear in the upload
        // log.
        Accertamento accertamento = new Accertamento(new JSONObject().put("id_accertamento", 1009).put("indirizzo", "VIA GARIBALDI 7"));
        accertamento.setDomandeAggiuntive(new ArrayList<>());
        DBOperation.getInstance().insertAccertamento(accertamento);
        Pratica pratica = new Pratica(new JSONObject().put("id_pratica", 2009).put("numero", 49).put("descrizione", "Iscrizione"));
        pratica.setAccertamentoPK(1009);
        DBOperation.getInstance().insertPratica(pratica);
        Visita visita = new Visita();
        visita.setData("20/10/2025 09:15");
        visita.setNote("Nessuno in casa");
        visita.setPkAccertamento(1009);
        visita.setLocale(true);
        DBOperation.getInstance().insertVisita(visita);
        // With the log-upload preference on and external storage mounted, the log is written
        // locally and also copied to the storage bucket folder.
        Login.setSettingPreference(R.string.file_log_upload_preference_key, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Earlier runs may have left logs in the bucket folder under the temp directory. They are
        // deleted so the final comparison reads this run's file.
        File bucket = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/MAccerta/LOG_lgrandi");
        File[] vecchi = bucket.listFiles();
        for (int i = 0; vecchi != null && i < vecchi.length; i++) {
            vecchi[i].delete();
        }

        // Uploading everything needs an OK. The wait ends when the first file in the user's LOG
        // folder has the end-of-call marker.
        drawer(home, R.id.menu_carica_tutto, false);
        ok();
        File cartella = new File(home.getExternalFilesDir(null), "LOG/lgrandi");
        TestSupport.waitFor(() -> cartella.listFiles() != null && testo(cartella.listFiles()[0]).contains("FINE CHIAMATA"));
        File log = cartella.listFiles()[0];
        // The log is named by its day as log_dd-dd-yyyy.txt. The bucket holds a copy with the same
        // name and the same text.
        assertTrue(log.getName().matches("log_\\d\\d-\\d\\d-\\d{4}\\.txt"));
        assertTrue(testo(log).contains("VISITE DA CARICARE"));
        assertTrue(testo(log).contains("Nessuno in casa"));
        assertEquals(testo(log), testo(new File(bucket, log.getName())));
    }

    /**
     * Returns an empty string on an IOException, so a file not yet readable makes the contains
     * checks false instead of throwing.
     */
    private static String testo(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void aChatPushInTheBackgroundPostsANotificationThatOpensTheConversation() throws Exception {
        ActivityController<HomeActivity> controller = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025");
        // The activity is stopped first, so the chat push arrives while the app is in the
        // background and ends up as a notification.
        controller.pause().stop();
        Map<String, String> data = new HashMap<>();
        data.put("messageClass", "chat");
        data.put("content", new JSONObject().put("senderUserName", "mserra").put("senderDesc", "Marco Serra - Polizia Locale")
                .put("receiverUserName", "lgrandi").put("message", "Passo in ufficio alle 15 per i verbali").toString());
        // The content field is itself a JSON string. The notification takes its title from
        // senderDesc and its text from message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Marco Serra - Polizia Locale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Passo in ufficio alle 15 per i verbali", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification's PendingIntent keeps the intent it will send. Building ChatActivity
        // from it opens a fragment tagged with the sender's username that shows the message.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View detail = chat.getSupportFragmentManager().findFragmentByTag("mserra").getView();
        assertTrue(TestSupport.visibleTexts(detail).contains("Passo in ufficio alle 15 per i verbali"));
    }

    @Test
    public void thePushTokenReachesTheServerOnceTheUserIsLoggedIn() throws Exception {
        // the library's push-token option, which this app leaves off
        Field builder = AppConfigurator.class.getDeclaredField("builder");
        // Reflection turns on notificationTokenEnabled in the configurator's builder.
        // fcmTokenSended is reset so an earlier test cannot make the token look already sent.
        builder.setAccessible(true);
        Field tokenEnabled = ConfiguratorBuilder.class.getDeclaredField("notificationTokenEnabled");
        tokenEnabled.setAccessible(true);
        tokenEnabled.setBoolean(builder.get(AppConfigurator.getInstance()), true);
        FCMToken.fcmTokenSended = false;

        TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025");
        // onNewToken is called after login, and the server records the token under the user's
        // session token. The value stored is FirebaseInstanceId's token, not the string passed
        // here, and it is marked enabled.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("nuovo");
        TestSupport.waitFor(() -> SmcServer.tokenPush("tk-lgrandi-21c9e4") != null);
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(),
                SmcServer.tokenPush("tk-lgrandi-21c9e4").getString("fcmToken"));
        assertTrue(SmcServer.tokenPush("tk-lgrandi-21c9e4").getBoolean("enabled"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void onATabletTheAccountListSitsBesideTheDetail() throws Exception {
        // On a landscape tablet configuration the account list is a ListaAccountAccertaFragment in
        // list_container, and detail_container is visible beside it.
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        drawer(home, R.id.menu_gestione, true);
        AccountActivity account = TestSupport.next(home, AccountActivity.class);
        assertTrue(account.getSupportFragmentManager().findFragmentById(R.id.list_container) instanceof ListaAccountAccertaFragment);
        assertEquals(View.VISIBLE, account.findViewById(R.id.detail_container).getVisibility());
        assertTrue(TestSupport.visibleTexts(account.findViewById(R.id.list_container)).contains("lgrandi"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void onATabletAboutIsADialog() throws Exception {
        // On the same tablet configuration, about opens as a dialog instead of an activity, so
        // nothing is started. Its dismiss button closes it.
        HomeActivity home = TestSupport.home(TestSupport.QR_LGRANDI, "lgrandi", "Grandi.2025").get();
        drawer(home, R.id.menu_informazioni, true);
        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(latestDialog().contains("v 1.14.3"));
        about.findViewById(R.id.btn_info_dismiss).performClick();
        assertFalse(about.isShowing());
    }
}
