/*
 * Untitled dialog with user-name and password fields that it only inflates and keeps. onStart sets
 * the width to 600 px on tablets and full width elsewhere, makes the dialog cancelable, removes
 * background dimming and centers the window.
 */
package it.zendetro.accertamobile.utils.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import it.zendetro.accertamobile.R;
import it.zendetro.androidgallery.BaseDialogFragment;
import it.zendetro.maggioliutility.smasini_library.OtherUtility;

public class DialogLogin extends BaseDialogFragment {
    EditText editTextuser;
    EditText editTextPass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.credential_layout, container, false);
        editTextuser = (EditText) v.findViewById(R.id.edittext_user);
        editTextPass = (EditText) v.findViewById(R.id.edittext_password);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            int width;
            // Window.setLayout takes pixels, so the 600 width covers a different physical size on
            // screens of different density.
            if (OtherUtility.isTablet(getContext()))
                width = 600;
            else
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            //noinspection ConstantConditions
            dialog.getWindow().setLayout(width, height);
        }
        // Lets the back key cancel the dialog.
        dialog.setCancelable(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dim amount of 0 leaves the activity behind the dialog undarkened.
        windowParams.dimAmount = 0.0f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(windowParams);
    }
}
