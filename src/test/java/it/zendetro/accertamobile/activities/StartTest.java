/*
 * These Robolectric tests cover the way from the launcher to Home. Each test calls `start`, which
 * builds the splash, advances virtual time so it starts the login activity, then builds that
 * activity from the recorded intent. Robolectric only records started activities, so every next
 * screen is built by hand from the intent its predecessor started. Pairing happens through a photo
 * handed to the picker's result, and credential login goes through `login`, which waits for Home
 * to be started. Pairing, stored preferences and singletons carry over between `start` calls in
 * one test; `TestSupport.resetSingletons` is used where a fresh process is wanted.
 */
package it.zendetro.accertamobile.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.TestSupport;
import it.zendetro.accertamobile.activities.Accertamenti.AccertamentiSplitActivity;
import it.zendetro.accertamobile.utils.HomeCustomButton;
import it.zendetro.accertamobile.ws.OttieniAccertamentiWebServiceTask;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneOttieniAccertamenti;
import it.zendetro.maggioliutility.login.AccoppiamentoUtente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher: splash, login by QR pairing or by credentials, Home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /** Launches the app as its launcher does and waits the splash out. */
    private LoginActivity start() {
        // `setup()` takes the activity through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing three seconds of virtual time lets the splash's delayed start of the login
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("dopo 3 s lo splash apre il login", next);
        assertTrue(splash.isFinishing());
        // The login is built from the very intent the splash recorded, so its extras reach it.
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Taps "scan QR" and answers the photo picker with that photo. */
    private void scan(LoginActivity login, File photo) {
        // The tap only records the picker activity; the photo comes back through
        // `TestSupport.pick` as that activity's result.
        login.findViewById(R.id.btn_scansiona_qr).performClick();
        assertEquals("droidninja.filepicker.FilePickerActivity", shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        TestSupport.pick(login, shadowOf(login).getNextStartedActivityForResult(), photo);
    }

    private HomeActivity login(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.edittext_user)).setText(username);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(password);
        // The click starts an asynchronous check, so the next line waits until some activity start
        // is recorded.
        login.findViewById(R.id.button_login).performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The recorded intent must target Home, and is then built into a live activity.
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    private static List<String> drawer(HomeActivity home) {
        // Only top-level items are counted: `Menu.size()` does not include items inside a submenu.
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i).getTitle().toString());
        }
        return items;
    }

    private static String latestDialog() {
        // Throws if no dialog was ever shown, and, unlike a check on `isShowing`, also reads a
        // dialog already dismissed.
        return TestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void qrPairingReachesHomeWithTheDrawerOfTheUsersPermissions() throws Exception {
        LoginActivity login = start();
        scan(login, TestSupport.photo(TestSupport.QR_LGRANDI));
        // Scanning the pairing code fills in the username.
        assertEquals("lgrandi", ((EditText) login.findViewById(R.id.edittext_user)).getText().toString());

        HomeActivity home = login(login, "lgrandi", "Grandi.2025");
        List<String> items = drawer(home);
        // This user's permissions give visure and accertamenti but neither messenger notices nor
        // card delivery.
        assertTrue(items.toString(), items.contains(home.getString(R.string.menu_visure)));
        assertTrue(items.toString(), items.contains(home.getString(R.string.label_accertamenti)));
        assertFalse(items.toString(), items.contains(home.getString(R.string.menu_notifiche_messi)));
        assertFalse(items.toString(), items.contains(home.getString(R.string.menu_consegna_tessere)));
        // The drawer header shows the municipality the pairing belongs to.
        assertTrue(TestSupport.visibleTexts(((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0))
                .contains("Comune di Vallefiorita"));
    }

    @Test
    public void homeButtonsFollowThePermissionsAndTheGroupsToggleTheirBranches() throws Exception {
        LoginActivity login = start();
        scan(login, TestSupport.photo(TestSupport.QR_LGRANDI));
        HomeActivity home = login(login, "lgrandi", "Grandi.2025");
        HomeCustomButton accertamenti = home.findViewById(R.id.btn_home_accertamenti);
        HomeCustomButton notifiche = home.findViewById(R.id.btn_home_notifiche);
        assertTrue(accertamenti.isFunctionActive());
        // A button for a module without permission stays but is marked inactive.
        assertFalse(notifiche.isFunctionActive());

        notifiche.performClick();
        // Tapping it shows the "modulo non attivo" message built with the button's own label.
        assertTrue(latestDialog().contains(home.getString(R.string.modulo_non_attivo, notifiche.getText())));
        accertamenti.performClick();
        assertEquals(AccertamentiSplitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The demografico group button collapses its branch: `accertamenti` becomes `INVISIBLE`,
        // keeping its space, while `notifiche` stays visible.
        home.findViewById(R.id.btn_home_demografico).performClick();
        assertEquals(View.INVISIBLE, accertamenti.getVisibility());
        assertEquals(View.VISIBLE, notifiche.getVisibility());
        // A second tap opens the branch again.
        home.findViewById(R.id.btn_home_demografico).performClick();
        assertEquals(View.VISIBLE, accertamenti.getVisibility());

        home.onBackPressed();
        // Back on Home asks for confirmation instead of finishing.
        assertTrue(latestDialog().contains(home.getString(R.string.back_pressed_home_msg)));
        assertFalse(home.isFinishing());
    }

    @Test
    public void afterAnHourIdleHomeIsLockedUntilTheSameUserTypesThePassword() throws Exception {
        LoginActivity login = start();
        scan(login, TestSupport.photo(TestSupport.QR_LGRANDI));
        login(login, "lgrandi", "Grandi.2025");

        // Sixty-one minutes of virtual time pass the one-hour idle limit, which shows the lock
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        ((EditText) lock.findViewById(R.id.edittext_username)).setText("lgrandi");
        ((EditText) lock.findViewById(R.id.edittext_password)).setText("sbagliata");
        lock.findViewById(R.id.imagebutton_login).performClick();
        // A wrong password keeps the lock on.
        assertTrue(lock.isShowing());
        ((EditText) lock.findViewById(R.id.edittext_password)).setText("Grandi.2025");
        lock.findViewById(R.id.imagebutton_login).performClick();
        assertFalse(lock.isShowing());
    }

    @Test
    public void afterARestartThePairedUserLogsInWithThePassword() throws Exception {
        LoginActivity login = start();
        scan(login, TestSupport.photo(TestSupport.QR_LGRANDI));
        login(login, "lgrandi", "Grandi.2025");

        // Singletons are cleared to act like a fresh process; whatever survives is stored state,
        // and the drawer shows the same permissions afterwards.
        TestSupport.resetSingletons();
        HomeActivity home = login(start(), "lgrandi", "Grandi.2025");
        assertTrue(drawer(home).contains(home.getString(R.string.menu_visure)));
    }

    @Test
    public void aWrongPasswordShowsTheError() throws Exception {
        LoginActivity login = start();
        scan(login, TestSupport.photo(TestSupport.QR_LGRANDI));
        login(login, "lgrandi", "Grandi.2025");

        // A fresh login without scanning relies on the pairing stored by the first login.
        login = start();
        ((EditText) login.findViewById(R.id.edittext_user)).setText("lgrandi");
        ((EditText) login.findViewById(R.id.edittext_password)).setText("sbagliata");
        login.findViewById(R.id.button_login).performClick();
        // The error dialog is expected right after the click, with no waiting.
        assertTrue(latestDialog().contains(login.getString(R.string.label_errore_login)));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aPairingWithAWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = start();
        scan(login, TestSupport.photo(TestSupport.QR_LGRANDI));
        ((EditText) login.findViewById(R.id.edittext_password)).setText("sbagliata");
        login.findViewById(R.id.button_login).performClick();
        // The request is asynchronous, so the test waits for some dialog and checks only that it
        // has text.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(latestDialog().isEmpty());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anotherUserWithDataStillToSendIsAskedToSendItFirstOrGoBack() throws Exception {
        LoginActivity login = start();
        scan(login, TestSupport.photo(TestSupport.QR_MSERRA));
        login(login, "mserra", "Serra.2025");
        // `TestSupport.run` runs the download task with the login activity as its context.
        TestSupport.run(new OttieniAccertamentiWebServiceTask(new OperazioneOttieniAccertamenti(true), login, false, false));

        login = start();
        scan(login, TestSupport.photo(TestSupport.QR_LGRANDI));
        ((EditText) login.findViewById(R.id.edittext_password)).setText("Grandi.2025");
        // Pairing a different user is stopped by a dialog that offers to log in as mserra.
        login.findViewById(R.id.button_login).performClick();
        Dialog forza = ShadowDialog.getLatestDialog();
        assertTrue(latestDialog().contains("Accedi con mserra"));

        // Cancelling puts mserra back in the username field, clears the password, drops the
        // scanned pairing and starts nothing.
        forza.findViewById(R.id.cancel_forza_esiti_popup).performClick();
        assertEquals("mserra", ((EditText) login.findViewById(R.id.edittext_user)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.edittext_password)).getText().toString());
        assertFalse(AccoppiamentoUtente.getInstance().isQrScanned());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void releaseNotesShowOnceAfterAnUpgrade() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext());
        // A stored version code of 11300 makes the current install look like an upgrade.
        prefs.edit().putInt(ApplicationProvider.getApplicationContext().getString(R.string.version_code), 11300).apply();
        start();
        assertTrue(latestDialog().contains("1.14.3"));
        // The count after the first start is the baseline; a second start must show no further
        // dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aPhotoWithoutACodeShowsTheScanError() throws Exception {
        LoginActivity login = start();
        // A photo with no code gives the scan error rather than a filled username.
        scan(login, TestSupport.photo(null));
        assertTrue(latestDialog().contains(login.getString(R.string.scan_error_msg)));
    }

    @Test
    public void rememberMePrefillsTheName() throws Exception {
        LoginActivity login = start();
        scan(login, TestSupport.photo(TestSupport.QR_LGRANDI));
        ((CheckBox) login.findViewById(R.id.login_chk_ricordami)).setChecked(true);
        login(login, "lgrandi", "Grandi.2025");

        // A new start finds the remembered name already in the field.
        assertEquals("lgrandi", ((EditText) start().findViewById(R.id.edittext_user)).getText().toString());
    }
}
