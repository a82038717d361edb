package it.zendetro.maggioliutility.login;

import android.app.Activity;

import it.zendetro.webservice.library.Operation;

import java.util.List;

/**
 * What the app does around the library's login: its screens, the calls after login and the
 * checks on the chosen user.
 */
public interface LoginListener {

    void goToHome(Activity activity);

    void goToLogin(Activity activity);

    void cleanDataAfterLogout();

    void goToLoginFromUserList(Activity activity);

    /**
     * Web-service calls run once the user is set, before the user is ready.
     */
    List<Operation> executeOperationAfterLogin(Activity activity);

    /**
     * False stops the login.
     */
    boolean continueLogin(Activity activity);

    void doAfterUserIsReady();
}
