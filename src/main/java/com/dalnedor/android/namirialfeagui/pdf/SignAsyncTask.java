/*
 * Signs a PDF away from the main thread. onPreExecute calls the listener's onStart, doInBackground
 * opens the file with a new DalnedorFEA and runs one of three signing calls chosen by the field
 * type, and onPostExecute stores the returned flag in the shared result and passes it to onEnd.
 * Errors that the library reports through onError while signing go into that same result object,
 * so onEnd receives both the success flag and any error. The listener must be set before execute
 * for onStart to be called.
 */
package com.dalnedor.android.namirialfeagui.pdf;

import android.content.Context;
import android.os.AsyncTask;

import com.dalnedor.android.namirialfea.DalnedorFEA;
import com.dalnedor.android.namirialfea.DalnedorFEAData;
import com.dalnedor.android.namirialfea.exceptions.FCInvalidDocumentException;

import java.util.ArrayList;

/**
 * This class represents the AsyncTask for the signing process.
 */
public class SignAsyncTask extends AsyncTask<Void, Void, Boolean> implements DalnedorFEA.OnDalnedorFEAErrorListener {

    /**
     * The result of the AsyncTask.
     */
    public class SignAsyncTaskResult {
        /**
         * Set only in onPostExecute, from the value that doInBackground returns.
         */
        boolean success;
        DalnedorFEA.DalnedorFEAError error;
        String errorMessage;
        ArrayList<DalnedorFEAData.SignatureFieldEmpty> emptySignatureFields;
        ArrayList<DalnedorFEAData.SignatureFieldSigned> signedSignatureList;
    }

    /**
     * This interface represents an event handler for the AsyncTask.
     */
    interface OnSignAsyncTaskListener {
        void onStart();

        void onEnd(SignAsyncTaskResult result);
    }

    // members
    private SignAsyncTaskResult mResult = new SignAsyncTaskResult();
    /**
     * Supplies the file name, password, type, field name, rectangle and page used by the signing
     * calls.
     */
    private SignatureAreaField mSignatureAreaField;
    private DalnedorFEAData.SignatureData mSignatureData;
    private Context mContext;
    private OnSignAsyncTaskListener mListener;

    /**
     * The constructor.
     *
     * @param context
     */
    public SignAsyncTask(Context context, SignatureAreaField signatureAreaField, DalnedorFEAData.SignatureData signatureData) {
        super();
        mSignatureAreaField = signatureAreaField;
        mSignatureData = signatureData;
        mContext = context;
    }

    /**
     * This function sets the OnSignAsyncTaskListener.
     *
     * @param listener
     */
    public void setOnSignAsyncTaskListener(OnSignAsyncTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        DalnedorFEA nf = new DalnedorFEA();
        // Registering this task makes library errors reported during setPDF or signing land in
        // mResult through onError.
        nf.setOnDalnedorFEAErrorListener(this);

        boolean signed = false;

        try {
            nf.setPDF(mSignatureAreaField.fileName, mSignatureAreaField.password);
        } catch (FCInvalidDocumentException e) {
            e.printStackTrace();
            // An invalid document ends the task with false; errorMessage then holds only what
            // onError reported, if it reported anything.
            return false;
        }

        // sign field?
        if (SignatureAreaField.SIGNATURE_FIELD_TYPE.FIELD == mSignatureAreaField.type) {
            try {
                signed = nf.signField(mContext, mSignatureAreaField.name, mSignatureAreaField.includeBiometricData, mSignatureData);
            } catch (Exception e) {
                // Exceptions are logged and their message is kept if no error was reported; signed stays false, so the task reports failure.
                e.printStackTrace();
                if (mResult.errorMessage == null) {
                    mResult.errorMessage = e.getMessage();
                }
            }
        }
        // sign with crop?
        else if (SignatureAreaField.SIGNATURE_FIELD_TYPE.AREA_AUTOCROP == mSignatureAreaField.type) {
            try {
                // Takes the same arguments as signArea below; only the library method called
                // differs.
                signed = nf.signAreaCrop(mContext, mSignatureAreaField.name,
                        mSignatureAreaField.x0, mSignatureAreaField.y0,
                        mSignatureAreaField.width, mSignatureAreaField.height,
                        mSignatureAreaField.page, mSignatureAreaField.includeBiometricData, mSignatureData);
            } catch (Exception e) {
                e.printStackTrace();
                if (mResult.errorMessage == null) {
                    mResult.errorMessage = e.getMessage();
                }
            }
        }
        // just sign an Area
        else {
            // Any other type value, including null, since both comparisons above then fail, ends
            // up here as plain area signing.
            try {
                signed = nf.signArea(mContext, mSignatureAreaField.name,
                        mSignatureAreaField.x0, mSignatureAreaField.y0,
                        mSignatureAreaField.width, mSignatureAreaField.height,
                        mSignatureAreaField.page, mSignatureAreaField.includeBiometricData, mSignatureData);
            } catch (Exception e) {
                e.printStackTrace();
                if (mResult.errorMessage == null) {
                    mResult.errorMessage = e.getMessage();
                }
            }
        }

        // Unregistering happens only on this path; the early return after setPDF skips it.
        nf.setOnDalnedorFEAErrorListener(null);
        return signed;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // clear context
        mContext = null;

        // notify listener
        mResult.success = result;
        // Runs on the main thread after doInBackground returns, so the listener can touch views
        // directly.
        if (mListener != null) {
            mListener.onEnd(mResult);
        }
    }

    @Override
    public void onError(DalnedorFEA.DalnedorFEAError error, String message) {
        // Each call overwrites the earlier message. Because the catch blocks fill errorMessage
        // only when it is still null, a message reported here wins over an exception's message.
        mResult.error = error;
        mResult.errorMessage = message;
    }
}
