/*
 * Password-protected dialog fragment that wipes the local database. The layout is inflated in
 * onCreateView, and the window is sized and the confirm button wired in onStart. On confirm,
 * eliminaDati checks the typed password through LoginHelper; a match deletes all data and reopens
 * HomeActivity, and a mismatch only shows a snackbar.
 */
package it.zendetro.accertamobile.utils.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.HomeActivity;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.androidgallery.BaseDialogFragment;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.smasini_library.OtherUtility;

/**
 * Dialog di conferma di per la cancellazione di dati presenti nel database
 */
public class DialogConfirmDelete extends BaseDialogFragment {

    private TextInputEditText tiePassword;
    private Button conferma;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_delete, container, false);
        conferma = view.findViewById(R.id.btnConfirm);
        tiePassword = view.findViewById(R.id.tedtpass);
        return view;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // setLayout takes raw pixels, so tablets get a fixed 700 px width whatever their
            // density, and phones get full width.
            int width = OtherUtility.isTablet(getContext()) ? 700 : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim of 0 leaves whatever is behind the dialog undimmed.
        params.dimAmount = 0.0f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);

        // Wired here rather than in onCreateView. onCreateView has already set conferma by this
        // point, and each onStart replaces the listener instead of adding another.
        conferma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eliminaDati();
            }
        });
    }

    public void eliminaDati() {
        if (LoginHelper.getInstance().checkCorrectPassword(tiePassword.getText().toString())) {
            // Deletion happens before navigation, so HomeActivity opens with the database already
            // empty.
            DBOperation.getInstance().deleteAll();
            Intent i = new Intent(getActivity(), HomeActivity.class);
            // CLEAR_TOP finishes any activities above an existing HomeActivity, so the user cannot
            // go back to screens that showed the deleted data.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else
            Snackbar.make(getView(), getString(R.string.password_wrong), Snackbar.LENGTH_LONG).show();
    }


}
