/*
 * Supplies the app's responses to the LoginListener callbacks: screen navigation, clearing the
 * selected types after logout, the operations to run after login, and the checks made when a login
 * completes. continueLogin writes a diagnostic snapshot to Crashlytics, then looks up the local
 * Utente by the LoginHelper token. On success it records the user through Login and asks
 * LoginHelper to save and restore the selection; on failure it shows a dialog that closes the app.
 * logTimesCalled gains a marker on every continueLogin and doAfterUserIsReady call on the same
 * instance, so each Crashlytics log line shows the call sequence so far.
 */
package it.zendetro.accertamobile.utils;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.HomeActivity;
import it.zendetro.accertamobile.activities.LoginActivity;
import it.zendetro.accertamobile.ws.ChiaviAttivazioneOperation;
import it.zendetro.maggioliutility.db.models.users.Utente;
import it.zendetro.maggioliutility.db.services.users.UtenteService;
import it.zendetro.maggioliutility.db.viewmodels.UtenteViewModel;
import it.zendetro.maggioliutility.login.AccoppiamentoUtente;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.login.LoginListener;
import it.zendetro.maggioliutility.utils.DeviceInformation;
import it.zendetro.webservice.library.Operation;

import java.util.ArrayList;
import java.util.List;

public class LoginListenerImpl implements LoginListener {

    /**
     * Never cleared, so markers pile up for the instance's lifetime, e.g. "sezione
     * continueLogin;doAfterUserIsReady;" after one call of each.
     */
    String logTimesCalled = "";

    /**
     * Starts HomeActivity with no flags, so it goes on top of the calling activity in the back
     * stack.
     */
    public void goToHome(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * CLEAR_TOP brings an existing LoginActivity forward and finishes the activities above it,
     * rather than stacking a second copy.
     */
    public void goToLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void cleanDataAfterLogout() {
        Application.resetTipiSelectedDefault();
    }


    @Override
    public void goToLoginFromUserList(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Marks this launch with a boolean extra under the login_from_lista_account_key resource
        // key, which the other navigation methods do not set.
        intent.putExtra(activity.getString(R.string.login_from_lista_account_key), true);
        activity.startActivity(intent);
    }

    /**
     * Returns a new list on each call, holding a single ChiaviAttivazioneOperation.
     */
    @Override
    public List<Operation> executeOperationAfterLogin(Activity activity) {

        Operation chiaviOperation = new ChiaviAttivazioneOperation();
        List<Operation> operations = new ArrayList<>();
        operations.add(chiaviOperation);

        return operations;
    }

    @Override
    public boolean continueLogin(Activity activity) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        logTimesCalled += "sezione continueLogin;";
        crashlytics.log(logTimesCalled);

        LoginHelper helper = LoginHelper.getInstance();
        UtenteService utenteService = new UtenteService();

        // salvare il log con i dati in LoginHelper, presenza dei token e lista utenti in locale
        String accoppiamento = ">accoppiamentoUtente - ";
        // Tokens are logged only as true/false presence, never as their values.
        accoppiamento += "usr:" + AccoppiamentoUtente.getInstance().getUsername() + ";";
        accoppiamento += "token:" + (AccoppiamentoUtente.getInstance().getToken() != null) + ";";
        accoppiamento += "smac:" + AccoppiamentoUtente.getInstance().getSmac();

        String loginHelper = ">loginHelper";
        loginHelper += "token:" + (helper.getToken() != null) + ";";
        loginHelper += "usr:" + helper.getDescrizioneUtente() + ";";
        loginHelper += "ente:" + helper.getEnte();

        String listaDB = ">listaUtentiDB - ";
        List<UtenteViewModel> utenti = utenteService.getUtenti();
        // Each stored user adds a segment starting with "#"; with no local users the segment is
        // just its header.
        for (UtenteViewModel dettUt: utenti) {
            listaDB += "#usr:" + dettUt.getUsername() + ";";
            listaDB += "descUsr:" + dettUt.getDescrizioneUtente() + ";";
            listaDB += "ente:" + dettUt.getDescrizioneEnte() + ";";
            listaDB += "token:" + (dettUt.getToken() != null);
        }

        String outMsg = accoppiamento + loginHelper + listaDB;
        crashlytics.log(outMsg);

        // Uses the same LoginHelper token whose presence is recorded in the Crashlytics log above.
        // The lookup is done with that token.
        final Utente user = utenteService.getUtenteByToken(helper.getToken());
        // No local user matches the token: the dialog's only button calls finishAffinity, closing
        // this activity and those below it in the task, while false is returned at once without
        // waiting for the click.
        if (user == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                    .title("Attenzione")
                    .content("C'è stato un problema con il login. L'app si chiuderà.\nRiavviarla manualmente. Per accedere basterà immettere le credenziali (senza qr)")
                    .positiveText("Ok")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            activity.finishAffinity();
                        }
                    });
            builder.show();
            return false;
        } else {
            // Persists username and ente in preferences, then asks LoginHelper to save and then
            // restore the selected user before reporting success.
            Login.setCurrentUser(user.getUsername(), user.getDescrizioneEnte());
            helper.saveUserSelected();
            helper.restoreUserSelected();
            return true;
        }
    }

    /**
     * Tags Crashlytics reports with the user, whether a token is set, and the device, then clears the
     * download-after-login flag.
     */
    @Override
    public void doAfterUserIsReady() {
        FirebaseCrashlytics crl = FirebaseCrashlytics.getInstance();
        crl.setUserId(LoginHelper.getInstance().getSicrawebUsername());
        crl.setCustomKey("token", LoginHelper.getInstance().getToken() != null);
        crl.setCustomKey("mobile_id", DeviceInformation.getInstance().getMobileId());
        // is_debug is always sent as false from here.
        crl.setCustomKey("is_debug", false);
        logTimesCalled += "doAfterUserIsReady;";
        crl.log(logTimesCalled);
        Login.setDownloadAccertamentiAfterLogin(false);
    }
}
