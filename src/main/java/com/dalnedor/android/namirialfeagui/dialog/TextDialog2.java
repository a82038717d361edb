/*
 * A text-entry dialog like TextDialog, but it uses AlertDialog's own positive button and an
 * optional negative button, with labels the caller can set. Arguments from getInstance and
 * setReturnValues are copied into fields by setData in onCreateDialog. The positive button gets an
 * empty listener at build time, and onShow then replaces its view click listener with one that
 * validates the text. AlertDialog's automatic dismiss is skipped this way, so only valid input
 * closes the dialog. A valid entry goes to Callback.onText, and any cancel, including from the
 * negative button, goes to Callback.onCancel.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.dalnedor.android.namirialfeagui.R;

import java.util.Locale;

public class TextDialog2 extends DialogFragment implements DialogInterface.OnShowListener {

    private String        mTitle        = "";
    private String        mLabel        = "";
    /**
     * Label for the positive button; onCreateDialog replaces an empty or null value with the save
     * string.
     */
    private String        mConfirmText  = "";
    /**
     * Label for the negative button; when it is empty no negative button is added.
     */
    private String        mCancelText   = "";

    private boolean       mPassword    = false;

    private String[]      mUnavailables;

    private View          mRootView;

    private AppCompatDialog pd;
    private TextInputLayout textInputLayout;
    private String[]        mReturnObject;

    public TextDialog2() {

    }


    /**
     * Password masking is stored under "mHidePassword", the key setData in this class reads.
     */
    public static TextDialog2 getInstance(String title,
                                          String description,
                                          String confirmText,
                                          String cancelText,
                                          boolean hidePassword,
                                          String... unavailables){
        
        TextDialog2 textDialog = new TextDialog2();

        Bundle bundle = new Bundle();
        bundle.putString ("mTitle",          title);
        bundle.putString ("mLabel",          description);
        bundle.putString ("mConfirmText",    confirmText);
        bundle.putString ("mCancelText",     cancelText);
        bundle.putBoolean("mHidePassword",   hidePassword);
        bundle.putStringArray("mUnavailables", unavailables);
        textDialog.setArguments(bundle);

        return textDialog;

    }

    /**
     * Needs the arguments Bundle that getInstance sets, and must be called before onCreateDialog
     * reads it.
     */
    public void setReturnValues(String[] object){
        getArguments().putStringArray("mReturnValues",      object);
    }



    /**
     * Missing strings default to empty and missing arrays to null; a null bundle keeps the field
     * defaults.
     */
    private void setData(Bundle bundle){
        if(bundle!=null) {
            this.mTitle           = bundle.getString("mTitle",          "");
            this.mLabel           = bundle.getString("mLabel",          "");
            this.mConfirmText     = bundle.getString("mConfirmText",    "");
            this.mCancelText      = bundle.getString("mCancelText",     "");
            this.mPassword        = bundle.getBoolean("mHidePassword",   false);
            this.mUnavailables    = bundle.getStringArray("mUnavailables");
            this.mReturnObject    = bundle.getStringArray("mReturnValues");

            // Reads the confirm label again with no default, so a missing key leaves it null;
            // onCreateDialog handles null and empty the same way.
            this.mConfirmText = bundle.getString("mConfirmText");
        }

    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        setData(getArguments());


        View rootView   = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_text_2, null);

        this.textInputLayout  = rootView.findViewById(R.id.dialog_text_input_layout);
        this.textInputLayout.setHint(this.mLabel);
        if(this.mPassword)
            textInputLayout.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Example: a caller passing "" or null gets a button labelled with the save string.
        if(this.mConfirmText==null || this.mConfirmText.equals(""))
            this.mConfirmText = getString(R.string.save);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);

        // The empty listener only makes AlertDialog create the button; the real handler is
        // installed in onShow.
        builder.setPositiveButton(this.mConfirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        if(mCancelText!=null && !mCancelText.equals(""))
            builder.setNegativeButton(this.mCancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Calls cancel() rather than dismiss() so that onCancel runs and the host
                    // receives Callback.onCancel.
                    dialogInterface.cancel();
                }
            });

        AlertDialog alertDialog = builder.create();

        if(mTitle!=null && !mTitle.equals(""))
            alertDialog.setTitle(mTitle);


        //the confirm button is set up once the dialog is shown
        alertDialog.setOnShowListener(this);
        

        //set root view
        this.mRootView = rootView;

        return alertDialog;

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        Context context = getContext();

        if(context instanceof Callback)
            ((Callback) context).onCancel();
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        return super.show(transaction, tag);
    }

    /**
     * super.show only commits a fragment transaction, so the dialog does not exist yet when this
     * returns; wiring that needs the dialog's buttons is done in onShow.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    
        setUpButtons();
    }

    private void setUpButtons(){


    }

    /**
     * Runs once the AlertDialog is shown, when getButton can return the positive button.
     */
    @Override
    public void onShow(DialogInterface dialog) {

        //dialog setup........................................
        Button b = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);

        // Replacing the button's view listener skips AlertDialog's automatic dismiss, so the error
        // returns below keep the dialog open.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = textInputLayout.getEditText().getText().toString();

                if(text==null || text.equals("")) {
                    textInputLayout.setError(getString(R.string.required));
                    return;
                }


                if(mUnavailables!=null) {

                    //check if is available
                    boolean isUnAvailable = false;

                    for(String check:mUnavailables) {

                        // Comparison ignores case in the default locale: refused value "Admin"
                        // rejects input "admin".
                        if(check.toLowerCase(Locale.getDefault()).equals(text.toLowerCase(Locale.getDefault()))) {
                            isUnAvailable = true;
                            break;
                        }

                    }

                    if(isUnAvailable) {
                        textInputLayout.setError(getString(R.string.not_available));
                        return;
                    }

                }




                Context context = getContext();

                // A host that does not implement Callback gets nothing, but the dialog still
                // closes.
                if(context instanceof Callback)
                    ((Callback) context).onText(mReturnObject,text);



                // This is the only way the positive button closes the dialog, because the
                // automatic dismiss was bypassed.
                TextDialog2.this.dismiss();
            }
        });
    }

    /**
     * Callback interface
     */
    public interface Callback {

        /**
         * Gets the array from setReturnValues (null if it was never set) and the validated
         * non-empty text.
         */
        void onText(String[] returnObject, String text);
        void onCancel();
    }
}
