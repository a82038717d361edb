/*
 * Shows a non-cancelable alert with a password field, and its OK button confirms only when the
 * typed password belongs to the stored user. The username and token are read from the fragment
 * arguments under string-resource keys. The check finds the user through UtenteService and, when a
 * token was passed, also requires it to equal the stored one. The button listeners are attached
 * once the dialog is shown, so a wrong password only sets an error on the field.
 */
package it.zendetro.maggioliutility.base.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import it.zendetro.maggioliutility.db.models.users.Utente;
import it.zendetro.maggioliutility.db.services.users.UtenteService;
import it.zendetro.maggioliwebserver.R;

/**
 * Asks the password of a stored user. CHECK: confirm only when the password is the one of the
 * user in the arguments (username and token); a wrong one keeps the dialog open.
 */
public class PasswordDialogFragment extends BaseUserDialogFragment {

    public enum PasswordMode {
        CHECK
    }

    private PasswordMode passwordMode = PasswordMode.CHECK;

    public void setPasswordMode(PasswordMode passwordMode) {
        this.passwordMode = passwordMode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key and outside taps no longer dismiss the dialog, so it is left only through
        // the two button handlers set below.
        setCancelable(false);
        // Without arguments both values are null; a null username still goes into the title and
        // into the user lookup.
        final String username = getArguments() != null ? getArguments().getString(getString(R.string.check_password_user_gestione_account)) : null;
        final String token = getArguments() != null ? getArguments().getString(getString(R.string.token_user_args_key)) : null;

        final EditText password = new EditText(getActivity());
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setHint(R.string.password_hint);

        // The buttons get null listeners here because AlertDialog dismisses itself on any press of
        // a listener set through the builder; the real handlers replace them once the dialog is
        // shown.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.password_dialog_title, username))
                .setView(password)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // getButton returns the buttons only after the dialog has been shown, which is why the
        // handlers are set inside the show listener.
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPasswordCorrect(username, token, password.getText().toString())) {
                        confirm();
                    } else {
                        password.setError(getString(R.string.password_errata));
                    }
                }
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        });
        return dialog;
    }

    private boolean isPasswordCorrect(String username, String token, String password) {
        Utente utente = new UtenteService().findUser(username, password);
        // A null token skips the token comparison: a user found with token "a" passes when the
        // argument token is null, but fails when the argument token is "b".
        return utente != null && (token == null || token.equals(utente.getToken()));
    }
}
