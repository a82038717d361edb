package it.zendetro.maggioliutility.login.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import it.zendetro.maggioliutility.AppLifecycleObserver;
import it.zendetro.maggioliutility.db.models.users.Utente;
import it.zendetro.maggioliutility.login.AccoppiamentoOperation;
import it.zendetro.maggioliutility.login.AccoppiamentoUtente;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.scan.FileChooser;
import it.zendetro.maggioliutility.smasini_library.DialogHelper;
import it.zendetro.maggioliwebserver.R;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskListener;
import it.zendetro.webservice.library.WebServiceTaskResult;

/**
 * Login screen of the library. A new user is paired by scanning the QR code given to them (a photo
 * of it) and typing their password: the server checks it and the user is stored and logged in.
 * The check box is ticked while a pairing is pending; unticking it drops the pairing.
 */
public abstract class BaseLoginActivity extends AppCompatActivity {

    protected EditText password;

    protected abstract int getLayoutRes();

    /**
     * Text of the message view when no pairing is pending.
     */
    protected abstract String getDefaultMessage();

    protected abstract boolean isPanelEditTextVisible();

    protected abstract CheckBox getCheckBoxPassword();

    protected abstract EditText getPasswordEditTex();

    /**
     * Shows or hides the credential panel.
     */
    protected abstract View getChangeParamsView();

    protected abstract View getPanelEditText();

    /**
     * Shows the username of a scanned pairing.
     */
    protected abstract View getViewLoginMessage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(new AppLifecycleObserver(this));
        setContentView(getLayoutRes());
        password = getPasswordEditTex();

        final View panel = getPanelEditText();
        panel.setVisibility(isPanelEditTextVisible() ? View.VISIBLE : View.GONE);
        getChangeParamsView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        getCheckBoxPassword().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    AccoppiamentoUtente.getInstance().clean();
                }
            }
        });
        setLoginMessage(getDefaultMessage());
    }

    private void setLoginMessage(String message) {
        View view = getViewLoginMessage();
        if (view instanceof TextView) {
            ((TextView) view).setText(message);
        }
    }

    /**
     * Called once a pairing QR is read: shows its user and asks for the password.
     */
    public void showAccoppiamento() {
        getCheckBoxPassword().setChecked(true);
        getPanelEditText().setVisibility(View.VISIBLE);
        setLoginMessage(AccoppiamentoUtente.getInstance().getUsername());
        password.setText("");
        password.requestFocus();
    }

    /**
     * Pairs the scanned user with the typed password, then logs them in. Without a scanned QR it
     * asks for one first.
     */
    public void login(View v) {
        AccoppiamentoUtente accoppiamento = AccoppiamentoUtente.getInstance();
        if (!accoppiamento.isQrScanned()) {
            scanQR(v);
            return;
        }
        WebServiceTask task = new WebServiceTask(new AccoppiamentoOperation(accoppiamento, password.getText().toString()), this, true);
        task.setWebServiceTaskListener(new WebServiceTaskListener<Utente>() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult<Utente> result) {
                if (result.isCompletedWithoutError()) {
                    AccoppiamentoUtente.getInstance().clean();
                    LoginHelper.getInstance().switchUser(result.getData().getToken(), BaseLoginActivity.this, true);
                } else {
                    DialogHelper.alert(BaseLoginActivity.this, getString(R.string.generic_error_title), result.getMessageForUser());
                }
            }
        });
        task.execute();
    }

    /**
     * Asks for a photo of the pairing QR code; it is read in onActivityResult.
     */
    public void scanQR(View v) {
        FileChooser.choiceFile(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileChooser.onActivityResult(requestCode, resultCode, data, this);
    }
}
