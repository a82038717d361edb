/*
 * Login screen built on the shared base login activity. It chooses the layout and hands the base
 * class the views it needs, and login decides whether typed credentials or a scanned QR pairing
 * may proceed. Before a different user logs in, and before any QR login, it checks the local
 * database for operations still pending; if there are any, a dialog force-sends them first or
 * resets the form. On first creation it asks the Play in-app update API for an immediate update
 * and shows release notes once after an upgrade. onResume resumes an update in progress, and
 * onActivityResult reports the outcome.
 */
package it.zendetro.accertamobile.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.CustomClickListener;
import it.zendetro.accertamobile.utils.KeyboardManager;
import it.zendetro.accertamobile.utils.Login;
import it.zendetro.accertamobile.utils.Operations;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.accertamobile.utils.dialog.ForzaEsitiDialog;
import it.zendetro.maggioliutility.db.models.users.Utente;
import it.zendetro.maggioliutility.db.services.users.UtenteService;
import it.zendetro.maggioliutility.login.AccoppiamentoUtente;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.login.activities.BaseLoginActivity;
import it.zendetro.maggioliutility.utils.AppConfigurator;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LoginActivity extends BaseLoginActivity {
    /**
     * Request code passed to startUpdateFlowForResult; onActivityResult matches it to pick out the
     * update flow's result from any other.
     */
    private static final int IN_APP_UPDATE_FROM_LOGIN_REQUEST_CODE = 100;

    /**
     * Login button. Pressing Enter in the password field disables its clicks for 2000 ms, so a
     * press right after Enter does not start a second login.
     */
    private Button btnLogin;
    private View.OnClickListener listenerOk;
    /**
     * Remember-me checkbox. remeberMe copies its state into Login, and onStart ticks it when the
     * splash screen passes the remember flag.
     */
    private CheckBox checkRem;

    /**
     * User name field. It is refilled with the current user in onStart and when the force-send
     * dialog is cancelled.
     */
    private EditText username;
    /**
     * Same view that getCheckBoxPassword returns; scanQR ticks it before starting the scan.
     */
    private CheckBox checkNew;
    /**
     * Prendiamo l'AppUpdateManager
     */
    private AppUpdateManager appUpdateManager;

    @Override
    protected int getLayoutRes() {
        // Tablets get their own login layout; every other device uses the phone layout.
        if (Application.isTablet())
            return R.layout.activity_new_layout_tablet;
        return R.layout.activity_new_login;
    }

    @Override
    protected String getDefaultMessage() {
        return "";
    }

    @Override
    protected boolean isPanelEditTextVisible() {
        return true;
    }

    @Override
    protected CheckBox getCheckBoxPassword() {
        // Forces the new-user checkbox visible before handing it to the base class, whatever
        // visibility the layout gives it.
        CheckBox checkBox = findViewById(R.id.login_chk_nuovo_utente);
        checkBox.setVisibility(View.VISIBLE);
        return checkBox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        /**
         * Recreated activity: go straight to home
         */
        if(savedInstanceState != null) {
            AppConfigurator.getInstance().getLoginListener().goToHome(this);
        }

        /**
         * First start: clear any pending QR pairing
         */
        if(savedInstanceState == null){
            // Runs only on a fresh start, so a pairing left in the singleton cannot carry into
            // this login; login later reads isQrScanned from the same singleton.
            AccoppiamentoUtente.getInstance().clean();
        }

        // Pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        /*
         * Replace ActionBar with Toolbar
         */
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();

        /**
         * Hide title, logo and home on the toolbar
         */
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }



        // Enter in the password field triggers the same login as the button. Only key-down is
        // acted on, so one press does not log in twice (down and up). Consuming it with true keeps
        // Enter from reaching the field.
        password.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // Blocks the button for the same 2000 ms interval given to its
                            // CustomClickListener, then re-enables it from a main-thread Handler.
                            btnLogin.setClickable(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    btnLogin.setClickable(true);
                                }
                            }, 2000);
                            login(v);

                            return true;
                        default:
                            break;
                    }
                }
                // Every other key, and Enter's key-up, returns false so the field handles typing
                // normally.
                return false;
            }
        });

        btnLogin = findViewById(R.id.button_login);
        // CustomClickListener receives 2000 and calls performClick, which runs the same login as
        // the Enter key.
        btnLogin.setOnClickListener(new CustomClickListener(2000) {
            @Override
            public void performClick(View v) {
                login(v);
            }
        });
        ImageView logo = findViewById(R.id.imageView);
        // Tapping the logo hides the soft keyboard.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardManager.hideKeyboard(LoginActivity.this);
            }
        });


        checkNew = findViewById(R.id.login_chk_nuovo_utente);
        checkRem = findViewById(R.id.login_chk_ricordami);
        username = findViewById(R.id.edittext_user);

        // The update check and release notes run only on a fresh start. After recreation
        // appUpdateManager stays null, so the check in onResume is skipped as well.
        if(savedInstanceState == null) {
            appUpdateManager = AppUpdateManagerFactory.create(this);

            // check della nuova versione
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

            // procediamo con la verifica
            appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(final AppUpdateInfo result) {

                    // verifica dell'aggiornamento disponibile e che l'installazione può essere attuata
                    // con le API di immediate flow.
                    if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) ) {
                        new MaterialDialog.Builder(LoginActivity.this)
                                .content(R.string.update_available_dialog_message)
                                .positiveText(R.string.install_label)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Starts the immediate flow; its outcome arrives in
                                        // onActivityResult under
                                        // IN_APP_UPDATE_FROM_LOGIN_REQUEST_CODE.
                                        requestUpdate(result);
                                        dialog.dismiss();
                                    }
                                }).negativeText(R.string.not_install_label)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
            });
            // Called right after registering the listener, without waiting for it, so the
            // release-notes dialog does not depend on the update check finishing.
            checkIfUpgraded();
        }
    }

    /**
     * Example: a stored value of 0 (first install) skips the dialog and stores 11403. A stored
     * value that is nonzero and below 11403 shows the notes, then stores 11403. A value of 11403
     * or more does nothing, so the dialog appears once per device.
     */
    private void checkIfUpgraded() {
        /*
         * recupero dalle shared preferences la versione salvata e, se è precedente
         * a quella corrente, mostro le release notes e salvo la versione corrente.
         * La finestra viene mostrata solo se non sto installando l'app per la prima volta
         */
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        // A missing key reads as 0, which the check below treats as a first install.
        int installedVersionCode = pref.getInt(getString(R.string.version_code), 0);

        if(installedVersionCode < 11403) {

            if(installedVersionCode != 0) {
                String relNotes = readFromFile();
                new MaterialDialog.Builder(LoginActivity.this)
                        .title(String.format("Novit\u00e0 aggiornamento M Accerta %s", "1.14.3"))
                        .content(relNotes)
                        .positiveText("Ok")
                        .show();
            }

            // Stored right after show(), not on Ok, so the notes appear once even if the dialog is
            // dismissed some other way.
            pref.edit().putInt(getString(R.string.version_code), 11403).apply();
        }
    }

    /**
     * Reads the ReleaseNotes asset line by line, prefixing each line with a newline, so lines A
     * and B become "\nA\nB". A missing or unreadable asset is logged and the empty result is
     * returned, which leaves the dialog with no content.
     */
    private String readFromFile() {
        String ret = "";

        try {
            InputStream inputStream = this.getAssets().open("ReleaseNotes");

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String receiveString = "";

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder .append("\n").append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }

    /**
     * Creiamo la request da postare a Google Play
     */
    private void requestUpdate(AppUpdateInfo appUpdateInfo) {
        // Shared by the first offer in onCreate and the resume path in onResume; both report back
        // through the same request code.
        try {
            appUpdateManager.startUpdateFlowForResult(
                    // il risultato dell'update manager
                    appUpdateInfo,
                    // immediate o flexible, (in questo caso immediate)
                    AppUpdateType.IMMEDIATE,
                    // activity corrente
                    LoginActivity.this,
                    // numero da utilizzare per attendere il risultato
                    IN_APP_UPDATE_FROM_LOGIN_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Intent i = getIntent();

        // Restores the remembered user only when SplashActivity set the remember extra and Login
        // still reports the user as remembered.
        if(i.getBooleanExtra(getString(R.string.user_name_remember_prefs_key), false)) {
            if(Login.isUserRemembered()) {
                checkRem.setChecked(true);
                username.setText(Login.getCurrentUserName());
                // Clears the extra on this activity's intent, so later onStart calls, such as
                // returning to this screen, do not overwrite what the user typed.
                i.putExtra(getString(R.string.user_name_remember_prefs_key), false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * Controllo che l'update manager sia stato inizializzato
         */
        if (appUpdateManager != null) {
            /**
             * Controllo i parametri di sistema e faccio una richiesta di
             * aggiornamento se fosse rimasta pendente in blocco immediato
             */
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                    new OnSuccessListener<AppUpdateInfo>() {

                        @Override
                        public void onSuccess(AppUpdateInfo appUpdateInfo) {
                            if (appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                // riprendiamo l'aggiornamento
                                requestUpdate(appUpdateInfo);
                            }
                        }
                    });
        }
    }

    @Override
    protected EditText getPasswordEditTex() {
        return findViewById(R.id.edittext_password);
    }

    @Override
    protected View getChangeParamsView() {
        return findViewById(R.id.btn_parametri);
    }

    @Override
    protected View getPanelEditText() {
        return findViewById(R.id.container_v);
    }

    @Override
    protected View getViewLoginMessage() {
        return (EditText) findViewById(R.id.edittext_user);
    }

    /**
     * Chooses the path from three facts: whether a QR pairing is pending, whether user and
     * password match a local user, and whether the database holds operations to send or
     * accertamenti not uploaded. Example: a different user with valid credentials while uploads
     * are pending gets the force-send dialog, while the same user goes straight through.
     */
    @Override
    public void login(View v) {

        String user = ((EditText) findViewById(R.id.edittext_user)).getText().toString();
        String psw = password.getText().toString();


        UtenteService serv = new UtenteService();
        // A null result means unknown user or wrong password, and it is the only failure the
        // standard path checks.
        Utente logged = serv.findUser(user, psw);
        boolean isQRScanned = AccoppiamentoUtente.getInstance().isQrScanned();
        boolean hasCorrectLogin = (logged != null);
        boolean hasOperationsToForce = DBOperation.getInstance().isSomethingToUp() || !DBOperation.getInstance().areAllAccertamentiUploaded();
        String currUser = Login.getCurrentUserName();

        // Exact comparison against the previously logged-in user, so a difference in letter case
        // counts as a different user.
        boolean isTheSameUser = currUser.equals(user);
        // Default warning, filled with the current user's name three times. The standard path uses
        // it, and so does the QR path unless the QR user is the same.
        String suggest = String.format(getResources().getString(R.string.forza_esiti_login),currUser, currUser, currUser);
        if(!isQRScanned) {
            // si logga in modalità standard, se ci sono operazioni da forzare non faccio passare
            if (hasCorrectLogin) {
                // Pending operations block only a different user; the same user may log in with
                // them still pending.
                if(!isTheSameUser && hasOperationsToForce){
                    forzaEsitiOTornaIndietro(logged, false, suggest);
                }else{
                    remeberMe();
                    // remeberMe runs first, saving the remember flag and clearing the password
                    // field, before switchUser proceeds with the found user's token.
                    LoginHelper.getInstance().switchUser(logged.getToken(), this, true);
                }
            } else {
                // credenziali invalide
                AccertaDialog.show(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.label_errore_login), null, null);
            }
        } else {
            // si logga in modalità accoppiatore QR

            // se ci sono esiti/flussi da forzare va bloccato
            if(hasOperationsToForce){
                // se l'utente è lo stesso del QR il messaggio lo indica
                suggest = isTheSameUser?String.format(getResources().getString(R.string.forza_esiti_stesso_utente_login),currUser, Login.getCurrentUserEnte(), currUser, currUser):suggest;
                // In QR mode pending operations block even the same user; only the message
                // changes. logged may be null here, since typed credentials are not checked on
                // this path, but the QR branch of the dialog never reads it.
                forzaEsitiOTornaIndietro(logged, true, suggest);
            }else{
                // The base class performs the QR login, and remeberMe runs after it here, the
                // reverse of the standard path's order.
                super.login(v);
                remeberMe();
            }
        }

    }

    /**
     * Confirming force-sends every pending operation and, only if that succeeds, repeats the
     * chosen login: the base QR login or switchUser with the user's token. Cancelling puts the
     * current user back in the form, clears the password and drops the QR pairing, so the next
     * attempt takes the standard path.
     */
    private void forzaEsitiOTornaIndietro(final Utente utente, final boolean isQRScanned, final String suggest) {
        ForzaEsitiDialog.show(this, suggest, Login.getCurrentUserName(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LoginHelper lh = LoginHelper.getInstance();
                Operations.forceSendAll(LoginActivity.this, new Operations.WSCallCallback() {
                    @Override
                    public void callback(boolean status) {
                        // On failure nothing more happens and the user stays on the login screen.
                        if(status){
                            if(isQRScanned)
                                LoginActivity.super.login(v);
                            else
                                lh.switchUser(utente.getToken(), LoginActivity.this);
                            remeberMe();
                        }
                    }
                });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username.setText(Login.getCurrentUserName());
                password.setText("");
                AccoppiamentoUtente.getInstance().clean();
            }
        });
    }

    /**
     * Saves the checkbox state as the remember flag read by SplashActivity and onStart, and blanks
     * the password field either way.
     */
    protected void remeberMe() {
        if(checkRem.isChecked()) {
            Login.setRememberUser(true);
        }else {
            Login.setRememberUser(false);
        }
        password.setText("");
    }

    @Override
    public void scanQR(View v) {
        // Ticks the new-user checkbox before delegating the scan to the base class, which receives
        // a null view.
        checkNew.setChecked(true);
        super.scanQR(null);
    }

    /**
     * Overridiamo onActivityResult per verificare se è tutto andato bene.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class sees every result first. Only the update request code is handled here.
        switch (requestCode) {
            case IN_APP_UPDATE_FROM_LOGIN_REQUEST_CODE: {
                // Any result other than RESULT_OK, including the user cancelling, shows the
                // update-problem toast.
                if (resultCode != RESULT_OK) {
                    Log.e("in_app_update", "AGGIORNAMENTO FALLITO! Update flow failed! Result code: " + resultCode);
                    Toast.makeText(this, getString(R.string.update_problem), Toast.LENGTH_LONG).show();
                }else {
                    // The success message uses a fixed version string, not one read from the
                    // installed package.
                    String toastMessage = String.format(getString(R.string.update_complete_version), "1.14.3");
                    AccertaDialog.show(LoginActivity.this, toastMessage, null, null);
                }
            }
        }
    }
}
