/*
 * Shows a dialog with one text field and an OK button, and passes the entered text to the host
 * context once it is valid. The static factories put the title, hint, password masking and a list
 * of refused values into the fragment arguments, and setReturnValues adds an opaque array to the
 * same arguments. setData copies all of these into fields at the start of onCreateDialog. The OK
 * handler refuses empty text and any refused value, ignoring case, then calls Callback.onText and
 * dismisses; cancelling calls Callback.onCancel instead, in both cases only when the context
 * implements Callback.
 */
package com.dalnedor.android.namirialfeagui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.dalnedor.android.namirialfeagui.R;

import java.util.Locale;

public class TextDialog extends DialogFragment  {

    private String        mTitle        = "";
    private String        mLabel        = "";
    private boolean       mPassword    = false;

    /**
     * Values the user may not enter, compared case-insensitively in the OK handler; null means
     * nothing is refused.
     */
    private String[]      mUnavailables;

    private View          mRootView;

    private Button buttonOk;
    private AppCompatDialog pd;
    private TextInputLayout textInputLayout;
    /**
     * Array given through setReturnValues and handed back unchanged in onText, so the host can
     * tell which request the text answers.
     */
    private String[]        mReturnObject;

    public TextDialog() {

    }


    /**
     * Same as the full factory with password masking turned off.
     */
    public static TextDialog getInstance(String title, String description, String... unavailables){
        return getInstance(title,description,false,unavailables);
    }
    
    /**
     * Values go into the arguments Bundle rather than fields so they are still there when the
     * fragment is recreated; each key must match the one setData reads.
     */
    public static TextDialog getInstance(String title,  String description, boolean hidePassword, String... unavailables){

        TextDialog textDialog = new TextDialog();

        Bundle bundle = new Bundle();
        bundle.putString("mTitle",       title);
        bundle.putString("mLabel",       description);
        bundle.putBoolean("mPassword",    hidePassword);
        bundle.putStringArray("mUnavailables", unavailables);
        textDialog.setArguments(bundle);

        return textDialog;

    }

    /**
     * Needs the arguments Bundle that a factory sets, and must run before the dialog is created,
     * because setData reads the value only in onCreateDialog.
     */
    public void setReturnValues(String[] object){
        getArguments().putStringArray("mReturnValues",      object);
    }



    /**
     * Missing string keys fall back to empty strings and missing arrays to null; a null bundle
     * leaves the field defaults unchanged.
     */
    private void setData(Bundle bundle){
        if(bundle!=null) {
            this.mTitle           = bundle.getString("mTitle",          "");
            this.mLabel           = bundle.getString("mLabel",          "");
            this.mPassword        = bundle.getBoolean("mPassword",       false);
            this.mUnavailables    = bundle.getStringArray("mUnavailables");
            this.mReturnObject    = bundle.getStringArray("mReturnValues");
        }

    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // The fields are reloaded from the arguments every time the dialog is built, including
        // after recreation.
        setData(getArguments());


        View rootView   = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_text, null);

        this.textInputLayout  = rootView.findViewById(R.id.dialog_text_input_layout);
        this.textInputLayout.setHint(this.mLabel);
        // Masking changes only how the text is drawn; the OK handler still reads the plain text.
        if(this.mPassword)
            textInputLayout.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());

        this.buttonOk     = rootView.findViewById(R.id.dialog_text_ok);

        //dialog setup........................................
        this.buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = textInputLayout.getEditText().getText().toString();

                // Empty input shows the required error on the field and returns, which keeps the
                // dialog open.
                if (text == null || text.equals("")) {
                    textInputLayout.setError(getString(R.string.required));
                    return;
                }


                if (mUnavailables != null) {

                    //check if is available
                    boolean isUnAvailable = false;

                    for (String check : mUnavailables) {

                        // Both sides are lowercased in the default locale, so with a refused value
                        // "Admin" the input "ADMIN" is rejected.
                        if (check.toLowerCase(Locale.getDefault()).equals(text.toLowerCase(Locale.getDefault()))) {
                            isUnAvailable = true;
                            break;
                        }

                    }

                    if (isUnAvailable) {
                        textInputLayout.setError(getString(R.string.not_available));
                        return;
                    }
                }


                Context context = getContext();

                // If the host does not implement Callback, the text is dropped but the dialog
                // still closes.
                if (context instanceof Callback)
                    ((Callback) context).onText(mReturnObject,text);



                TextDialog.this.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);

        AlertDialog alertDialog = builder.create();

        // A blank or null title leaves the dialog without a title.
        if(mTitle!=null && !mTitle.equals(""))
            alertDialog.setTitle(mTitle);


        //set root view
        this.mRootView = rootView;

        return alertDialog;

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * The OK handler dismisses rather than cancels, so a successful entry never reaches this
     * method and never also reports a cancel.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        Context context = getContext();

        if(context instanceof Callback)
            ((Callback) context).onCancel();
    }


    /**
     * Callback interface
     */
    public interface Callback {

        /**
         * Gets the array from setReturnValues (null if it was never set) and the non-empty text
         * that passed validation.
         */
        void onText(String[] returnObject, String text);
        void onCancel();
    }
}
