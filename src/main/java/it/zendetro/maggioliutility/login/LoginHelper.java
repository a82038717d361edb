package it.zendetro.maggioliutility.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import it.zendetro.maggioliutility.db.models.users.Utente;
import it.zendetro.maggioliutility.db.services.users.UtenteService;
import it.zendetro.maggioliutility.notification.FCMToken;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskListener;
import it.zendetro.webservice.library.WebServiceTaskResult;

/**
 * The current user. Its token is kept in the preferences, so the user is known again after a
 * restart.
 */
public class LoginHelper {

    private static final String PREFS_NAME = "maggioli_login";
    private static final String TOKEN_PREFS_KEY = "token_utente_selezionato";

    private static LoginHelper instance;

    /**
     * True once a login has completed in this process.
     */
    public boolean activeUser = false;

    private Utente utente;

    public static LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
            instance.restoreUserSelected();
        }
        return instance;
    }

    private LoginHelper() {
    }

    public void switchUser(String token, Activity activity) {
        switchUser(token, activity, true);
    }

    /**
     * Makes the user of this token the current one. With proceed, the app's calls after login run
     * (with their outcome, kept or not, the login goes on), then continueLogin, the push token is
     * sent (when the app enables it), doAfterUserIsReady and goToHome.
     */
    public void switchUser(String token, final Activity activity, boolean proceed) {
        utente = new UtenteService().getUtenteByToken(token);
        saveUserSelected();
        if (!proceed) return;

        final LoginListener listener = AppConfigurator.getInstance().getLoginListener();
        WebServiceTask task = new WebServiceTask(listener.executeOperationAfterLogin(activity), activity, true);
        task.setWebServiceTaskListener(new WebServiceTaskListener() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                if (listener.continueLogin(activity)) {
                    activeUser = true;
                    FCMToken.isUserAlreadyLogged = true;
                    FCMToken.sendToken();
                    listener.doAfterUserIsReady();
                    listener.goToHome(activity);
                }
            }
        });
        task.execute();
    }

    public boolean isUtenteCorrente(String token) {
        return utente != null && utente.getToken().equals(token);
    }

    public boolean checkCorrectCredential(String username, String password) {
        return new UtenteService().findUser(username, password) != null;
    }

    /**
     * True when the password is the current user's.
     */
    public boolean checkCorrectPassword(String password) {
        if (utente == null) return false;
        Utente check = new UtenteService().findUser(utente.getUsername(), password);
        return check != null && check.getToken().equals(utente.getToken());
    }

    public void saveUserSelected() {
        getPreferences().edit().putString(TOKEN_PREFS_KEY, utente != null ? utente.getToken() : null).apply();
    }

    /**
     * Reloads the current user from the stored token.
     */
    public void restoreUserSelected() {
        utente = new UtenteService().getUtenteByToken(getPreferences().getString(TOKEN_PREFS_KEY, null));
    }

    private SharedPreferences getPreferences() {
        return AppConfigurator.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return utente != null ? utente.getToken() : null;
    }

    public String getEnte() {
        return utente != null ? utente.getDescrizioneEnte() : null;
    }

    public String getDescrizioneUtente() {
        return utente != null ? utente.getDescrizioneUtente() : null;
    }

    public String getSicrawebUsername() {
        return utente != null ? utente.getSicrawebUsername() : null;
    }

    /**
     * "" without a user: these go into request headers, which take no null.
     */
    public String getJ2eeUsername() {
        return utente != null ? utente.getJ2eeUsername() : "";
    }

    public String getJ2eePassword() {
        return utente != null ? utente.getJ2eePassword() : "";
    }

    public boolean isSmac() {
        return utente != null && utente.isSmac();
    }
}
