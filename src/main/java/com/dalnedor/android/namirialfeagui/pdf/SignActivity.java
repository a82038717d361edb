/*
 * Runs a step-by-step signing wizard over places to sign in one or more PDF files, described by a
 * JSON string passed in the intent extras. onCreate either parses that JSON or restores saved
 * state into the ordered list fields. That list holds existing empty form fields read through
 * mDalnedorFEA and explicit rectangles listed under "signs", and mCurrentFieldIndex walks through
 * it. show puts a SignFragment on screen for the current entry. onClickNext checks the stroke,
 * runs SignAsyncTask and moves to the next entry. Once the list runs out, updateSignatureFields
 * reads the empty and signed fields again from the last signed file on a worker thread, and exit
 * returns them together with the caller's extras. An optional informative step runs
 * InformativeActivity before any signing and can put fields from its returned PDF at the front of
 * the list; a field that needs a photo swaps the sign fragment for a CameraFragment.
 */
package com.dalnedor.android.namirialfeagui.pdf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;

import com.dalnedor.android.namirialcamera.camera1.CameraFragment;
import com.dalnedor.android.namirialfea.ADalnedorFEASignatureView;
import com.dalnedor.android.namirialfea.DalnedorFEA;
import com.dalnedor.android.namirialfea.DalnedorFEAData;
import com.dalnedor.android.namirialfea.exceptions.FCInvalidDocumentException;
import com.dalnedor.android.namirialfeagui.R;
import com.dalnedor.android.namirialfeagui.dialog.MessageDialog;
import com.dalnedor.android.namirialfeagui.dialog.ProgressDialog;
import com.dalnedor.android.namirialfeagui.informative.InformativeActivity;
import com.dalnedor.android.namirialfeastylus.bt.Device;
import com.dalnedor.android.namirialfeastylus.bt.DeviceDiscoveredListener;
import com.dalnedor.android.namirialfeastylus.bt.Manager;
import com.dalnedor.android.utils.Android;
import com.dalnedor.android.utils.Uris;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for both fragments: CameraFragment hands pictures to onPicture, and
 * SignFragment asks isFingerEnabled whether finger input is accepted.
 */
public class SignActivity extends AppCompatActivity implements CameraFragment.OnCameraFragmentInteractionListener, SignFragment.OnFragmentInteractionListner {
    /**
     * Matched in onActivityResult to pick out the result of the InformativeActivity launched from
     * onCreate.
     */
    private final int INFORMATIVE_REQUEST_CODE = 123;
    /**
     * Public so that callers can build the launch intent with it; the same key also stores the raw
     * JSON in saved state.
     */
    public static final String KEY_JSONFIELDS = "jsonFields";
    private static final String KEY_CURRENTFIELDINDEX = "currentFieldIndex";
    private static final String KEY_NAVIGATIONBAR_LABEL = "navigationBarLabel";
    private static final String KEY_NAVIGATIONBAR_POSITION = "navigationBarPosition";
    private static final String KEY_SETTINGS_ALLOWOUTOFBOUNDS = "settingsAllowOutOfBounds";
    private static final String KEY_SETTINGS_ALLOWSIGNATUREINCONSISTENCY = "settingsAllowSignatureInconsistency";
    private static final String KEY_SETTINGS_SIGNATUREDATACONTACTINFO = "signatureDataContactInfo";
    private static final String KEY_SETTINGS_SIGNATUREDATAREASON = "signatureDataReason";
    private static final String KEY_SETTINGS_SIGNATUREINKCOLOR = "signatureInkColor";
    private static final String KEY_EXTRAS = "extras";
    private static final String KEY_INFORMATIVE = "informative";
    private static final String KEY_INFORMATIVE_CREATED = "informativeCreated";
    private static final String KEY_INFORMATIVE_FORM = "informative_form";
    private static final String KEY_INFORMATIVE_PHOTO = "informative_photo";
    private static final String KEY_INFORMATIVE_PATH = "informative_path";
    /**
     * Key for the list of per-field JSON strings written in onSaveInstanceState and read back one
     * by one with setValuesFromJsonString in onCreate.
     */
    private static final String KEY_SIGNATURE_FIELDS = "klaatuBaradaNikto";
    /**
     * Tags let getFragment and hidePhoto find the fragments through the FragmentManager, which
     * still works after recreation when no field reference survives.
     */
    private String TAG_SIGNFRAGMENT = "sign";
    private String TAG_CAMERAFRAGMENT = "camera";
    /**
     * Becomes true before InformativeActivity is started and again when it returns OK, and false
     * when it is cancelled; it is kept in saved state.
     */
    private boolean mInformativeCreated = false;
    /**
     * mJsonFields keeps the raw JSON because onCreate parses it again to read informativeData
     * before starting InformativeActivity; an empty mNavigationBarLabel leaves the layout's own
     * label text in place.
     */
    String mJsonFields = "", mNavigationBarLabel = "";
    /**
     * mCurrentFieldIndex indexes fields, and reaching fields.size() means every field has been
     * handled. A mNavigationBarPosition of 1 picks the top layout and any other value the bottom
     * one; restoring without the key falls back to 0, which means the bottom layout.
     */
    int mCurrentFieldIndex = 0, mNavigationBarPosition = 1;
    /**
     * Read from the JSON "settings" object. mKeepSignatureFieldsOrder is used only while parsing,
     * so it is not saved.
     */
    boolean mSettingsAllowOutOfBounds = false, mSettingsAllowSignatureInconsistency = false, mKeepSignatureFieldsOrder = false;
    /**
     * Defaults written into every SignatureData before signing, unless "settings" supplies
     * signatureDataContactInfo or signatureDataReason.
     */
    String mSettingsSignatureDataContactInfo = "Firma Grafometrica", mSettingsSignatureDataReason = "DalnedorFEA SDK Android";
    int mSettingsSignatureInkColor = Color.BLACK;
    /**
     * The caller's original extras; exit copies them all into the result intent before adding its
     * own keys.
     */
    Bundle mExtras;
    /**
     * mPhotoRequired comes from the top-level "photoRequired" flag and is copied to every parsed
     * field; mInformative comes from "informative" and turns on the InformativeActivity step.
     */
    private boolean mInformative = false, mPhotoRequired = false;
    /**
     * Counts successful signatures in this run. While it is zero, updateSignatureFields skips
     * opening the PDF again and calls its listener at once.
     */
    private int mNewSignatureCount = 0;

    /**
     * Ordered steps of the wizard. Entries come from informative fields, then PDF form fields,
     * then "signs" areas, and are reached by mCurrentFieldIndex.
     */
    private ArrayList<SignatureAreaField> fields = new ArrayList<>();

    private View buttonNavigationbarCancel, buttonNavigationbarUndo, buttonNavigationbarOk, buttonNavigationbarCameraShot;
    private TextView mTextViewSignatureLabel, mTextViewDescription, mTextViewCurrentSignNumber, mTextViewTotalSignNumber;
    /**
     * Non-null only between showPhoto and hidePhoto; isPhotoVisible relies on this rather than on
     * the FragmentManager.
     */
    private CameraFragment mCameraFragment;
    /**
     * Set by showProgressDialog; onPause dismisses it and clears it so that no dialog outlives the
     * window.
     */
    private AppCompatDialog mProgressDialog;
    /**
     * Path, form bundle and photo bundle returned by InformativeActivity, kept in saved state and
     * flattened into the result intent by exit.
     */
    private String mResultInformativePath;
    private Bundle mResultInformativeForm, mResultInformativePhoto;
            
    /**
     * Serialized empty-field descriptors. A caller may pass them in so that onCreate does not read
     * the PDF; updateSignatureFields replaces them after signing, and exit returns them.
     */
    private ArrayList<String> mEmptySignatureFields;
    /**
     * Serialized signed-field descriptors, taken from the caller, refreshed by
     * updateSignatureFields and returned by exit.
     */
    private ArrayList<String> mSignedSignatureFields;
    /**
     * Engine created fresh in every onCreate and not saved; after recreation it holds no document
     * until setPDF is called again.
     */
    private DalnedorFEA mDalnedorFEA;

    /**
     * From settings.isFingerEnabled, defaulting to false; returned to SignFragment through
     * isFingerEnabled.
     */
    private boolean mIsFingerEnabled;
    /**
     * Both result keys receive the same informative path in exit, so a caller reading either one
     * gets it.
     */
    public static final String KEY_RESULT_INFORMATIVE_PATH_OLD = "informative";
    public static final String KEY_RESULT_INFORMATIVE_PATH = "informative_path";
    /**
     * With RESULT_OK, opens the returned PDF and inserts its empty fields at the front of fields,
     * keeping their order, then shows the first step. Example: JSON fields [A, B] and informative
     * fields [I1, I2] give [I1, I2, A, B]. Any other result code finishes the wizard with
     * RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INFORMATIVE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // Converts the returned Uri into a file path. A null or empty path skips adding
                // fields and reading the form and photo bundles, but the wizard is still shown.
                mResultInformativePath = Uris.getPath(this, uri);
                if (mResultInformativePath != null && !mResultInformativePath.equals("")) {
                    ArrayList<DalnedorFEAData.SignatureFieldEmpty> signatureFieldsEmpty = null;
                    try {
                        // Opened with an empty password. If this throws, signatureFieldsEmpty
                        // stays null and no field is added, although the path is still kept and
                        // returned by exit.
                        mDalnedorFEA.setPDF(mResultInformativePath, "");
                        signatureFieldsEmpty = mDalnedorFEA.getSignatureFieldsEmpty();
                    } catch (FCInvalidDocumentException e) {
                        e.printStackTrace();
                    }
                    if (signatureFieldsEmpty != null && signatureFieldsEmpty.size() > 0) {
                        for (int i = 0; i < signatureFieldsEmpty.size(); i++) {
                            DalnedorFEAData.SignatureFieldEmpty signatureFieldEmpty = signatureFieldsEmpty.get(i);
                            SignatureAreaField signatureAreaField = new SignatureAreaField();
                            signatureAreaField.type = SignatureAreaField.SIGNATURE_FIELD_TYPE.FIELD;
                            signatureAreaField.fileName = mResultInformativePath;
                            signatureAreaField.password = "";
                            // Informative fields never carry biometric data and are always
                            // required, whatever the JSON settings say.
                            signatureAreaField.includeBiometricData = false;
                            signatureAreaField.name = signatureFieldEmpty.name;
                            signatureAreaField.required = true;
                            signatureAreaField.description = signatureFieldEmpty.description;
                            signatureAreaField.page = signatureFieldEmpty.page;
                            signatureAreaField.x0 = signatureFieldEmpty.x;
                            signatureAreaField.y0 = signatureFieldEmpty.y;
                            signatureAreaField.width = signatureFieldEmpty.width;
                            signatureAreaField.height = signatureFieldEmpty.height;
                            signatureAreaField.photoRequired = mPhotoRequired;
                            // Inserting at index i instead of appending puts these fields ahead of
                            // the ones parsed in onCreate, so they are signed first.
                            fields.add(i, signatureAreaField);
                        }
                    }
                    // These bundles supply the deviceOwner, socialNumber and other form values,
                    // and frontPath and rearPath, that exit copies into the result.
                    mResultInformativeForm = data.getBundleExtra("resultForm");
                    mResultInformativePhoto = data.getBundleExtra("resultPhoto");
                }
                mInformativeCreated = true;
                // Undoes the Android.hideWindow call made in onCreate before InformativeActivity
                // was started.
                Android.showWindow(this);
                // A null bundle makes show add a new SignFragment for the first field instead of
                // expecting a restored one.
                show(null);
            } else {
                mInformativeCreated = false;
                exit(RESULT_CANCELED, null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_JSONFIELDS, mJsonFields);
        outState.putInt(KEY_CURRENTFIELDINDEX, mCurrentFieldIndex);
        outState.putString(KEY_NAVIGATIONBAR_LABEL, mNavigationBarLabel);
        outState.putInt(KEY_NAVIGATIONBAR_POSITION, mNavigationBarPosition);
        outState.putBoolean(KEY_SETTINGS_ALLOWOUTOFBOUNDS, mSettingsAllowOutOfBounds);
        outState.putBoolean(KEY_SETTINGS_ALLOWSIGNATUREINCONSISTENCY, mSettingsAllowSignatureInconsistency);
        outState.putString(KEY_SETTINGS_SIGNATUREDATACONTACTINFO, mSettingsSignatureDataContactInfo);
        outState.putString(KEY_SETTINGS_SIGNATUREDATAREASON, mSettingsSignatureDataReason);
        outState.putInt(KEY_SETTINGS_SIGNATUREINKCOLOR, mSettingsSignatureInkColor);
        outState.putBundle(KEY_EXTRAS, mExtras);
        outState.putBoolean(KEY_INFORMATIVE, mInformative);
        outState.putBoolean(KEY_INFORMATIVE_CREATED, mInformativeCreated);
        outState.putString(KEY_INFORMATIVE_PATH, mResultInformativePath);
        outState.putBundle(KEY_INFORMATIVE_FORM, mResultInformativeForm);
        outState.putBundle(KEY_INFORMATIVE_PHOTO, mResultInformativePhoto);
        ArrayList<String> savedSignatureFields = new ArrayList<>();
        try {
            for (SignatureAreaField signatureAreaField : fields) {
                // Each field is stored as its JSON string; onCreate rebuilds it with
                // setValuesFromJsonString. The loop stops at the first failure.
                savedSignatureFields.add(signatureAreaField.toJsonString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // If serialization fails, the entries already serialized are still saved below, and
            // the wizard finishes with RESULT_CANCELED once the signature lists are read again.
            updateSignatureFields(new OnUpdateSignatureListener() {
                @Override
                public void onFinish() {
                    exit(RESULT_CANCELED, e);
                }
            });
        }
        outState.putStringArrayList(KEY_SIGNATURE_FIELDS, savedSignatureFields);
        // Uses the same literal keys as the launch extras and the result intent.
        outState.putStringArrayList("emptySignatureFields", mEmptySignatureFields);
        outState.putStringArrayList("signedSignatureFields", mSignedSignatureFields);
        outState.putInt("newSignaturesCount", this.mNewSignatureCount);
        outState.putBoolean("isFingerEnabled", this.mIsFingerEnabled);
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers a pen listener through Manager for as long as the activity is resumed; onPause
     * passes null.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A one-element array lets the anonymous listener replace the dialog reference, which a
        // captured local could not be.
        final AlertDialog[] disconnected_bt_message_dialog = new AlertDialog[1];
        setDeviceDiscoveredListener(new DeviceDiscoveredListener() {
            @Override
            public void onDeviceDiscovered(Device device, boolean isConnecting, boolean isNew) {

            }

            @Override
            public void onDeviceStatusChange(Device device, int connectionStatus) {
                // A stored disconnect dialog is dismissed when the reported connection status
                // equals 2.
                if (disconnected_bt_message_dialog[0] != null && connectionStatus == 2) {
                    disconnected_bt_message_dialog[0].dismiss();
                }
            }

            @Override
            public void onDeviceDisconnectedByDevice(Device device) {
                // runOnUiThread makes undo and the dialog run on the UI thread whichever thread
                // delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the stroke on the current field, so a signature begun with the
                        // lost pen cannot be submitted.
                        undo();

                        // Opens a new dialog only when none is showing, so repeated disconnects do
                        // not stack dialogs.
                        if (disconnected_bt_message_dialog[0] == null || !disconnected_bt_message_dialog[0].isShowing()) {
                            disconnected_bt_message_dialog[0] = MessageDialog.show(SignActivity.this, 1,
                                    getString(R.string.bt_pen_disconnected), getString(R.string.bt_pen_disconnected_msg));
                        }
                    }
                });
            }

            @Override
            public void onDeviceBatteryLevelChange(Device device, int batteryLevel) {

            }
        });
    }

    /**
     * Dismisses and drops the progress dialog, then unregisters the pen listener;
     * hideProgressDialog still unlocks orientation later, because it handles a null dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        mProgressDialog = null;
        setDeviceDiscoveredListener(null);
    }

    /**
     * Builds the result: the caller's extras first, then the informative data with each missing
     * form or photo value stored as "", then the two field lists. Then it sets the result code and
     * finishes.
     */
    private void exit(int resultCode, Exception e) {
        Intent intent = new Intent();
        if (mExtras != null) {
            intent.putExtras(mExtras);
        }

        // The informative block is written only when a path was returned, so a run without that
        // step gets neither path key.
        if (mResultInformativePath != null) {
            intent.putExtra(KEY_RESULT_INFORMATIVE_PATH, mResultInformativePath);
            intent.putExtra(KEY_RESULT_INFORMATIVE_PATH_OLD, mResultInformativePath);
            if (mResultInformativeForm != null) {
                String deviceOwner = mResultInformativeForm.getString("deviceOwner", "");
                String deviceOwnerShort = mResultInformativeForm.getString("deviceOwnerShort", "");
                String deviceOwnerEmail = mResultInformativeForm.getString("deviceOwnerEmail", "");
                String deviceOwnerWeb = mResultInformativeForm.getString("deviceOwnerWeb", "");
                String socialNumber = mResultInformativeForm.getString("socialNumber", "");
                String surnameName = mResultInformativeForm.getString("surnameName", "");
                String birthPlace = mResultInformativeForm.getString("birthPlace", "");
                String birthDate = mResultInformativeForm.getString("birthDate", "");
                String date = mResultInformativeForm.getString("date", "");

                intent.putExtra("deviceOwner", deviceOwner);
                intent.putExtra("deviceOwnerShort", deviceOwnerShort);
                intent.putExtra("deviceOwnerEmail", deviceOwnerEmail);
                intent.putExtra("deviceOwnerWeb", deviceOwnerWeb);
                intent.putExtra("socialNumber", socialNumber);
                intent.putExtra("surnameName", surnameName);
                intent.putExtra("birthPlace", birthPlace);
                intent.putExtra("birthDate", birthDate);
                intent.putExtra("date", date);
            }

            if (mResultInformativePhoto != null) {
                String frontPath = mResultInformativePhoto.getString("frontPath", "");
                String rearPath = mResultInformativePhoto.getString("rearPath", "");
                intent.putExtra("frontPath", frontPath);
                intent.putExtra("rearPath", rearPath);
            }
        }

        // Either list may be null when the caller supplied none and no signature was made in this
        // run.
        intent.putStringArrayListExtra("emptySignatureFields", mEmptySignatureFields);
        intent.putStringArrayListExtra("signedSignatureFields", mSignedSignatureFields);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Returns null once mCurrentFieldIndex reaches fields.size(); show and onClickNext read that
     * as the end of the list.
     */
    private SignatureAreaField getCurrentSignatureField() {
        SignatureAreaField signatureAreaField = null;
        if (fields != null) {
            if (mCurrentFieldIndex < fields.size()) {
                signatureAreaField = fields.get(mCurrentFieldIndex);
            }
        }
        return signatureAreaField;
    }
    /**
     * After a successful last signature, next() has already moved the index past it, so this
     * returns the field just signed. Example: with three fields, signing index 2 moves the index
     * to 3, and this returns fields.get(2).
     */
    private SignatureAreaField getPriorSignatureField() {
        int priorFieldIndex = mCurrentFieldIndex - 1;
        SignatureAreaField signatureAreaField = null;
        if (fields != null) {
            if (priorFieldIndex < fields.size()) {
                signatureAreaField = fields.get(priorFieldIndex);
            }
        }
        return signatureAreaField;
    }

    /**
     * Passes the listener to the Manager singleton; onResume passes a live one and onPause passes
     * null.
     */
    public void setDeviceDiscoveredListener(DeviceDiscoveredListener l) {
        Manager manager = Manager.getInstance();
        manager.setDeviceDiscoveredListener(l);
    }

    /**
     * A first launch parses the JSON extras and a recreation restores saved state. Both paths then
     * pick the layout, bind the views, and either start InformativeActivity or show the current
     * field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDalnedorFEA = new DalnedorFEA();

        if (savedInstanceState == null) {
            mExtras = getIntent().getExtras();
            if (mExtras != null) {
                // A caller may hand back the lists from an earlier run; a non-null empty list is
                // used below in place of reading each PDF's fields.
                mSignedSignatureFields = mExtras.getStringArrayList("signedSignatureFields");
                mEmptySignatureFields = mExtras.getStringArrayList("emptySignatureFields");
                mJsonFields = mExtras.getString(KEY_JSONFIELDS);
                try {
                    // A malformed document, or a missing required key in a "signs" entry, throws
                    // JSONException, which is caught below and finishes with RESULT_CANCELED.
                    JSONObject parent = new JSONObject(mJsonFields);
                    mPhotoRequired = false;
                    if (parent.has("photoRequired")) {
                        mPhotoRequired = parent.getBoolean("photoRequired");
                    }
                    if (parent.has("informative")) {
                        mInformative = parent.getBoolean("informative");
                    }
                    if (parent.has("settings")) {
                        JSONObject settings = parent.getJSONObject("settings");
                        if (settings.has("allowOutOfBounds")) {
                            mSettingsAllowOutOfBounds = settings.getBoolean("allowOutOfBounds");
                        }
                        if (settings.has("allowSignatureInconsistency")) {
                            mSettingsAllowSignatureInconsistency = settings.getBoolean("allowSignatureInconsistency");
                        }
                        if (settings.has("signatureDataContactInfo")) {
                            mSettingsSignatureDataContactInfo = settings.getString("signatureDataContactInfo");
                        }
                        if (settings.has("signatureDataReason")) {
                            mSettingsSignatureDataReason = settings.getString("signatureDataReason");
                        }
                        if (settings.has("signatureInkColor")) {
                            mSettingsSignatureInkColor = settings.getInt("signatureInkColor");
                        }
                        // optBoolean gives false when the key is absent, so these two need no
                        // has() checks.
                        mKeepSignatureFieldsOrder = settings.optBoolean("keepSignatureFieldsOrder", false);
                        mIsFingerEnabled = settings.optBoolean("isFingerEnabled", false);
                    }
                    if (parent.has("pdfs")) {
                        JSONArray pdfs = parent.getJSONArray("pdfs");
                        if (pdfs != null && pdfs.length() > 0) {
                            // signatureFields is declared inside the pdf loop, so a list read for
                            // one entry does not apply to later entries that handle fields but
                            // supply no signatureFields of their own.
                            for (int i = 0; i < pdfs.length(); i++) {
                                // Each pdf entry adds its form fields first, when
                                // handleSignatureFields is set, and then its "signs" areas, all
                                // appended to the one shared fields list.
                                ArrayList<String> signatureFields = null;
                                JSONObject pdf = pdfs.getJSONObject(i);
                                String fileName = "";
                                if (pdf.has("fileName")) {
                                    fileName = pdf.getString("fileName");
                                }
                                File file = new File(fileName);
                                // A missing "fileName" leaves "", which names no writable file.
                                // Any entry that fails this check shows an error whose dismissal
                                // finishes with RESULT_CANCELED, and return skips the rest of
                                // onCreate, including setContentView.
                                if (!file.canWrite()) {
                                    MessageDialog.show(SignActivity.this, -1,
                                            getString(R.string.error), getString(R.string.unable_open_file),
                                            getString(R.string.close), new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            exit(RESULT_CANCELED, null);
                                        }
                                    });
                                    return;
                                }

                                String password = "";
                                if (pdf.has("password")) {
                                    password = pdf.getString("password");
                                }
                                // 0 when absent; the value is stored on each field and passed on
                                // to SignFragment.newInstance.
                                float fieldsAspectRatio = 0;
                                if (pdf.has("fieldsAspectRatio")) {
                                    fieldsAspectRatio = (float) pdf.getDouble("fieldsAspectRatio");
                                }
                                // The PDF-level default, which NBD_ name parsing, the per-field
                                // arrays and each sign's own flag can override.
                                boolean includeBiometricData = true;
                                if (pdf.has("includeBiometricData")) {
                                    includeBiometricData = pdf.getBoolean("includeBiometricData");
                                }
                                boolean parseSignatureFieldName = false;
                                if (pdf.has("parseSignatureFieldName")) {
                                    parseSignatureFieldName = pdf.getBoolean("parseSignatureFieldName");
                                }
                                boolean handleSignatureFields = false;
                                if (pdf.has("handleSignatureFields")) {
                                    handleSignatureFields = pdf.getBoolean("handleSignatureFields");
                                }

                                // Only with this flag are the PDF's existing empty form fields
                                // turned into steps; otherwise only "signs" entries count.
                                if (handleSignatureFields) {
                                    if (pdf.has("signatureFields")) {
                                        JSONArray signatureFieldsJSON = pdf.getJSONArray("signatureFields");
                                        if (signatureFieldsJSON != null && signatureFieldsJSON.length() > 0) {
                                            signatureFields = new ArrayList<String>();
                                            for (int io = 0; io < signatureFieldsJSON.length(); io++) {
                                                signatureFields.add(signatureFieldsJSON.getString(io));
                                            }
                                        }
                                    }
                                    ArrayList<Boolean> signatureFieldsIncludeBiometricData = null;
                                    ArrayList<Boolean> signatureFieldsRequired = null;
                                    // The per-field flag arrays are used only when their length
                                    // equals the name list's. Example: names ["A","B"] with
                                    // signatureFieldsRequired [true,false] make B optional; a
                                    // two-name list with a three-entry array leaves that array
                                    // unused.
                                    if (signatureFields != null && signatureFields.size() > 0) {
                                        if (pdf.has("signatureFieldsIncludeBiometricData")) {
                                            JSONArray signatureFieldsIncludeBiometricDataJSON = pdf.getJSONArray("signatureFieldsIncludeBiometricData");
                                            if (signatureFieldsIncludeBiometricDataJSON != null && signatureFieldsIncludeBiometricDataJSON.length() == signatureFields.size()) {
                                                signatureFieldsIncludeBiometricData = new ArrayList<Boolean>();
                                                for (int io = 0; io < signatureFieldsIncludeBiometricDataJSON.length(); io++) {
                                                    signatureFieldsIncludeBiometricData.add(signatureFieldsIncludeBiometricDataJSON.getBoolean(io));
                                                }
                                            }
                                        }
                                        if (pdf.has("signatureFieldsRequired")) {
                                            JSONArray signatureFieldsRequiredJSON = pdf.getJSONArray("signatureFieldsRequired");
                                            if (signatureFieldsRequiredJSON != null && signatureFieldsRequiredJSON.length() == signatureFields.size()) {
                                                signatureFieldsRequired = new ArrayList<Boolean>();
                                                for (int io = 0; io < signatureFieldsRequiredJSON.length(); io++) {
                                                    signatureFieldsRequired.add(signatureFieldsRequiredJSON.getBoolean(io));
                                                }
                                            }
                                        }
                                    }

                                    // Throws FCInvalidDocumentException for a document it cannot
                                    // open; the outer catch finishes with RESULT_CANCELED.
                                    mDalnedorFEA.setPDF(fileName, password);
                                    ArrayList<DalnedorFEAData.SignatureFieldEmpty> signatureFieldsEmpty = new ArrayList<>();
                                    // The caller's serialized list, when present, is used for
                                    // every pdf entry in place of that file's own fields; null
                                    // entries, and ones that deserialize to null, are skipped.
                                    if (mEmptySignatureFields == null) {
                                        signatureFieldsEmpty = mDalnedorFEA.getSignatureFieldsEmpty();
                                    } else {
                                        DalnedorFEAData.SignatureFieldEmpty field;
                                        for (String serialized : mEmptySignatureFields) {
                                            field = new DalnedorFEAData.SignatureFieldEmpty();
                                            if (serialized != null) {
                                                field = field.deserialize(serialized);
                                                if (field != null) {
                                                    signatureFieldsEmpty.add(field);
                                                }
                                            }
                                        }
                                    }
                                    if (signatureFieldsEmpty != null && signatureFieldsEmpty.size() > 0) {
                                        for (DalnedorFEAData.SignatureFieldEmpty signatureFieldEmpty : signatureFieldsEmpty) {
                                            SignatureAreaField signatureAreaField = new SignatureAreaField();
                                            signatureAreaField.type = SignatureAreaField.SIGNATURE_FIELD_TYPE.FIELD;
                                            signatureAreaField.fileName = fileName;
                                            signatureAreaField.password = password;
                                            signatureAreaField.aspectRatio = fieldsAspectRatio;
                                            signatureAreaField.includeBiometricData = includeBiometricData;
                                            signatureAreaField.required = signatureFieldEmpty.required;
                                            signatureAreaField.name = signatureFieldEmpty.name;
                                            signatureAreaField.description = signatureFieldEmpty.description;
                                            signatureAreaField.page = signatureFieldEmpty.page;
                                            signatureAreaField.x0 = signatureFieldEmpty.x;
                                            signatureAreaField.y0 = signatureFieldEmpty.y;
                                            signatureAreaField.width = signatureFieldEmpty.width;
                                            signatureAreaField.height = signatureFieldEmpty.height;
                                            signatureAreaField.photoRequired = mPhotoRequired;

                                            // A name that contains NBD_ in any case turns
                                            // biometric data off. Example: "sig_nbd_1" becomes
                                            // "SIG_NBD_1", which contains it, so the flag is
                                            // false; a matching per-field array entry below still
                                            // overrides this.
                                            if (parseSignatureFieldName) {
                                                signatureAreaField.includeBiometricData = !signatureAreaField.name.toUpperCase(Locale.getDefault()).contains("NBD_");
                                            }
                                            // Without a name list every empty field is added. With
                                            // one, only listed names are added, and they take
                                            // their biometric and required flags from the entry at
                                            // the same index.
                                            boolean add = true;
                                            if (signatureFields != null && signatureFields.size() > 0) {
                                                add = signatureFields.contains(signatureAreaField.name);
                                                if (add) {
                                                    if (signatureFieldsIncludeBiometricData != null && signatureFieldsIncludeBiometricData.size() == signatureFields.size()) {
                                                        int signatureFieldIndex = signatureFields.indexOf(signatureAreaField.name);
                                                        if (signatureFieldIndex > -1) {
                                                            signatureAreaField.includeBiometricData = signatureFieldsIncludeBiometricData.get(signatureFieldIndex);
                                                        }
                                                    }
                                                    if (signatureFieldsRequired != null && signatureFieldsRequired.size() == signatureFields.size()) {
                                                        int signatureFieldIndex = signatureFields.indexOf(signatureAreaField.name);
                                                        if (signatureFieldIndex > -1) {
                                                            signatureAreaField.required = signatureFieldsRequired.get(signatureFieldIndex);
                                                        }
                                                    }
                                                }
                                            }
                                            if (add) {
                                                fields.add(signatureAreaField);
                                            }

                                            // Rebuilds fields in the order of the signatureFields
                                            // names each time a field is processed. The rebuilt
                                            // list holds only fields whose name is in
                                            // signatureFields, including fields from earlier pdf
                                            // entries, and a name shared by several fields keeps
                                            // all of them.
                                            if (mKeepSignatureFieldsOrder && signatureFields != null && signatureFields.size() > 0) {
                                                ArrayList<SignatureAreaField> orderedFields = new ArrayList<SignatureAreaField>();
                                                for (String fieldName : signatureFields) {
                                                    for (SignatureAreaField field : fields) {
                                                        if (field.name.equals(fieldName)) {
                                                            orderedFields.add(field);
                                                        }
                                                    }
                                                }
                                                fields = orderedFields;
                                            }
                                        }
                                    }
                                }
                                // Each "signs" entry becomes an AREA step, a rectangle given
                                // directly instead of read from the PDF, and comes after this
                                // pdf's form-field steps.
                                if (pdf.has("signs")) {
                                    JSONArray signs = pdf.getJSONArray("signs");
                                    if (signs != null && signs.length() > 0) {
                                        for (int j = 0; j < signs.length(); j++) {
                                            JSONObject sign = signs.getJSONObject(j);
                                            SignatureAreaField signatureAreaField = new SignatureAreaField();
                                            signatureAreaField.type = SignatureAreaField.SIGNATURE_FIELD_TYPE.AREA;
                                            signatureAreaField.fileName = fileName;
                                            signatureAreaField.password = password;
                                            signatureAreaField.aspectRatio = fieldsAspectRatio;
                                            signatureAreaField.includeBiometricData = includeBiometricData;
                                            // getInt and getDouble throw JSONException when
                                            // pageNumber, fieldWidth, fieldHeight, x0 or y0 is
                                            // missing, so all five are required.
                                            int page = sign.getInt("pageNumber");
                                            float fieldWidth = (float) sign.getDouble("fieldWidth");
                                            float fieldHeight = (float) sign.getDouble("fieldHeight");
                                            float x0 = (float) sign.getDouble("x0");
                                            // The stored y0 is the given y0 minus the height.
                                            // Example: y0 700 with fieldHeight 50 gives 650.
                                            // Fields read from the PDF keep their y unchanged.
                                            float y0 = (float) sign.getDouble("y0") - fieldHeight;
                                            // + 1 se il numero di pagina viene trasmesso a partire da 0
                                            signatureAreaField.page = page + 1;
                                            signatureAreaField.width = fieldWidth;
                                            signatureAreaField.height = fieldHeight;
                                            signatureAreaField.x0 = x0;
                                            signatureAreaField.y0 = y0;
                                            if (sign.has("title")) {
                                                signatureAreaField.description = sign.getString("title");
                                            }
                                            if (sign.has("required")) {
                                                signatureAreaField.required = sign.getBoolean("required");
                                            }
                                            if (sign.has("includeBiometricData")) {
                                                signatureAreaField.includeBiometricData = sign.getBoolean("includeBiometricData");
                                            }
                                            if (sign.has("name")) {
                                                signatureAreaField.name = sign.getString("name");
                                            }
                                            // As for form fields, an NBD_ name overrides both the
                                            // PDF flag and the sign's own includeBiometricData.
                                            if (parseSignatureFieldName) {
                                                signatureAreaField.includeBiometricData = !signatureAreaField.name.toUpperCase(Locale.getDefault()).contains("NBD_");
                                            }
                                            if (sign.has("photoRequired")) {
                                                // Set only when the key is present, ORed with
                                                // mPhotoRequired. Without the key, the area keeps
                                                // SignatureAreaField's own default and the top-level
                                                // flag is not applied.
                                                signatureAreaField.photoRequired = sign.getBoolean("photoRequired") || mPhotoRequired;
                                            }

                                            fields.add(signatureAreaField);
                                        }
                                    }
                                }
                            }

                        }
                    }
                    // position 1 picks the top layout below; label replaces the navigation-bar
                    // caption in show.
                    if (parent.has("navigationBar")) {
                        JSONObject navigationBar = parent.getJSONObject("navigationBar");
                        if (navigationBar.has("label")) {
                            mNavigationBarLabel = navigationBar.getString("label");
                        }
                        if (navigationBar.has("position")) {
                            mNavigationBarPosition = navigationBar.getInt("position");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    exit(RESULT_CANCELED, e);
                } catch (FCInvalidDocumentException e) {
                    e.printStackTrace();
                    exit(RESULT_CANCELED, e);
                }
            }
        } else {
            // Rebuilds fields from the saved per-field JSON instead of parsing mJsonFields again.
            // This keeps informative fields that were inserted and the current index pointing at
            // the same entry.
            mJsonFields = savedInstanceState.getString(KEY_JSONFIELDS);
            mCurrentFieldIndex = savedInstanceState.getInt(KEY_CURRENTFIELDINDEX, 0);
            mInformative = savedInstanceState.getBoolean(KEY_INFORMATIVE, false);
            mInformativeCreated = savedInstanceState.getBoolean(KEY_INFORMATIVE_CREATED, false);
            mNavigationBarLabel = savedInstanceState.getString(KEY_NAVIGATIONBAR_LABEL, "");
            mNavigationBarPosition = savedInstanceState.getInt(KEY_NAVIGATIONBAR_POSITION, 0);
            mExtras = savedInstanceState.getBundle(KEY_EXTRAS);
            mSettingsAllowOutOfBounds = savedInstanceState.getBoolean(KEY_SETTINGS_ALLOWOUTOFBOUNDS, false);
            mSettingsAllowSignatureInconsistency = savedInstanceState.getBoolean(KEY_SETTINGS_ALLOWSIGNATUREINCONSISTENCY, false);
            mSettingsSignatureDataContactInfo = savedInstanceState.getString(KEY_SETTINGS_SIGNATUREDATACONTACTINFO, mSettingsSignatureDataContactInfo);
            mSettingsSignatureDataReason = savedInstanceState.getString(KEY_SETTINGS_SIGNATUREDATAREASON, mSettingsSignatureDataReason);
            mSettingsSignatureInkColor = savedInstanceState.getInt(KEY_SETTINGS_SIGNATUREINKCOLOR, Color.BLACK);
            mResultInformativePath = savedInstanceState.getString(KEY_INFORMATIVE_PATH);
            mResultInformativeForm = savedInstanceState.getBundle(KEY_INFORMATIVE_FORM);
            mResultInformativePhoto = savedInstanceState.getBundle(KEY_INFORMATIVE_PHOTO);

            // The key is always written by onSaveInstanceState, so the list is present even when
            // empty.
            ArrayList<String> savedSignatureFields = savedInstanceState.getStringArrayList(KEY_SIGNATURE_FIELDS);
            fields.clear();
            mEmptySignatureFields = savedInstanceState.getStringArrayList("emptySignatureFields");
            mSignedSignatureFields = savedInstanceState.getStringArrayList("signedSignatureFields");
            // Restored so that cancelling or finishing after a recreation still reads the
            // signature lists again when something was signed.
            mNewSignatureCount = savedInstanceState.getInt("newSignaturesCount");
            mIsFingerEnabled = savedInstanceState.getBoolean("isFingerEnabled");

            try {
                for (String update : savedSignatureFields) {
                    SignatureAreaField signatureAreaField = new SignatureAreaField();
                    signatureAreaField.setValuesFromJsonString(update);
                    fields.add(signatureAreaField);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                updateSignatureFields(new OnUpdateSignatureListener() {
                    @Override
                    public void onFinish() {
                        exit(RESULT_CANCELED, e);
                    }
                });
            }
        }

        // The layout must be set before the findViewById calls; show and reloadButtons use these
        // views.
        if (mNavigationBarPosition == 1) {
            setContentView(R.layout.activity_sign_top);
        } else {
            setContentView(R.layout.activity_sign_bottom);
        }

        buttonNavigationbarCancel = findViewById(R.id.signwizard_navigationbar_cancel);
        buttonNavigationbarUndo = findViewById(R.id.signwizard_navigationbar_undo);
        buttonNavigationbarOk = findViewById(R.id.signwizard_navigationbar_ok);
        buttonNavigationbarCameraShot = findViewById(R.id.signwizard_navigationbar_camera_shot);
        mTextViewSignatureLabel = findViewById(R.id.signwizard_navigationbar_texview_signature_label);
        mTextViewDescription = findViewById(R.id.signactivity_textview_description);
        mTextViewCurrentSignNumber = findViewById(R.id.signwizard_navigationbar_texview_currentsignnumber);
        mTextViewTotalSignNumber = findViewById(R.id.signwizard_navigationbar_texview_totalsignnumber);
        // The signing UI is first shown only after InformativeActivity returns OK in
        // onActivityResult, and is shown here again on recreation once its fragment exists.
        // mInformativeCreated is set before starting it and is kept in saved
        // state, so recreation does not launch it a second time.
        if (mInformative) {
            // Shows the informative step only once per wizard, since the flag survives recreation
            // through saved state.
            if (!mInformativeCreated) {
                mInformativeCreated = true;
                // Hidden while InformativeActivity is in front; onActivityResult calls showWindow
                // on success.
                Android.hideWindow(this);
                final Intent intent = new Intent(this, InformativeActivity.class);
                try {
                    JSONObject parent = new JSONObject(mJsonFields);
                    if (parent.has("informativeData")) {
                        JSONObject informativeData = parent.getJSONObject("informativeData");
                        // documentPhoto defaults to true, and each optString gives "" for a
                        // missing key.
                        boolean documentPhoto = informativeData.optBoolean("documentPhoto", true);
                        String deviceOwner = informativeData.optString("deviceOwner");
                        String deviceOwnerShort = informativeData.optString("deviceOwnerShort");
                        String deviceOwnerEmail = informativeData.optString("deviceOwnerEmail");
                        String deviceOwnerWeb = informativeData.optString("deviceOwnerWeb");
                        String socialNumber = informativeData.optString("socialNumber");
                        String surnameName = informativeData.optString("surnameName");
                        String birthPlace = informativeData.optString("birthPlace");
                        String birthDate = informativeData.optString("birthDate");
                        intent.putExtra("documentPhoto", documentPhoto);
                        intent.putExtra("deviceOwner", deviceOwner);
                        intent.putExtra("deviceOwnerShort", deviceOwnerShort);
                        intent.putExtra("deviceOwnerEmail", deviceOwnerEmail);
                        intent.putExtra("deviceOwnerWeb", deviceOwnerWeb);
                        intent.putExtra("socialNumber", socialNumber);
                        intent.putExtra("surnameName", surnameName);
                        intent.putExtra("birthPlace", birthPlace);
                        intent.putExtra("birthDate", birthDate);
                    }
                } catch (JSONException e) {
                    // A parse failure here still starts InformativeActivity, with whatever extras
                    // were set before the failure.
                    e.printStackTrace();
                }
                startActivityForResult(intent, INFORMATIVE_REQUEST_CODE);
            } else if (getFragment() != null || getSupportFragmentManager().findFragmentByTag(TAG_CAMERAFRAGMENT) != null) {
                show(savedInstanceState);
            }
        } else {
            // Without the informative step, the first field is shown at once; after recreation the
            // bundle stops a duplicate fragment.
            show(savedInstanceState);
        }
    }
    /**
     * When the list is empty or exhausted, finishes with RESULT_OK after reading the signature
     * lists again. Otherwise it builds the fragment for the current field and fills the labels and
     * buttons.
     */
    private void show(Bundle savedInstanceState) {
        SignatureAreaField signatureAreaField = getCurrentSignatureField();
        if (signatureAreaField == null) {
            // A JSON that produced no fields reaches this branch on the first show; with
            // mNewSignatureCount at 0, the listener runs at once and the wizard returns RESULT_OK.
            updateSignatureFields(new OnUpdateSignatureListener() {
                @Override
                public void onFinish() {
                    exit(RESULT_OK, null);
                }
            });
            return;
        }

        String fileName = signatureAreaField.fileName;
        String password = signatureAreaField.password;
        int page = signatureAreaField.page;
        float fieldWidth = signatureAreaField.width;
        float fieldHeight = signatureAreaField.height;
        float x0 = signatureAreaField.x0;
        float y0 = signatureAreaField.y0;
        float fieldsAspectRatio = signatureAreaField.aspectRatio;

        // With a saved bundle, the FragmentManager restores the SignFragment itself, so adding
        // another would duplicate it.
        if (savedInstanceState == null) {
            SignFragment signFragment = SignFragment.newInstance(fileName, password, page, x0, y0, fieldWidth, fieldHeight, fieldsAspectRatio, mSettingsSignatureInkColor);
            if (getFragment() == null) {
                // commitAllowingStateLoss does not throw if state has already been saved; in that
                // case the transaction may be lost on recreation.
                getSupportFragmentManager().beginTransaction().add(R.id.signactivity_container,  signFragment, TAG_SIGNFRAGMENT).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.signactivity_container,  signFragment, TAG_SIGNFRAGMENT).commitAllowingStateLoss();
            }
        }

        // Removes any camera fragment left from the previous field's photo step.
        hidePhoto();

        // The description is chosen in order: the getSignatureFieldDescription override, then the
        // field's description, then its name. Example: override "" and description "Client" give
        // "Client"; with the description also empty, the name is shown.
        boolean defaultDesc = signatureAreaField.description == null || signatureAreaField.description.equals("");
        String signatureFieldDescription = getSignatureFieldDescription(signatureAreaField.name);
        if (signatureFieldDescription == null || signatureFieldDescription.isEmpty()) {
            signatureFieldDescription = defaultDesc ? signatureAreaField.name : signatureAreaField.description;
        }

        mTextViewDescription.setText(signatureFieldDescription);
        // Shown 1-based: index 0 of 3 fields shows "1" and "3".
        mTextViewCurrentSignNumber.setText("" + (mCurrentFieldIndex + 1));
        mTextViewTotalSignNumber.setText("" + fields.size());
        if (mNavigationBarLabel != null && !mNavigationBarLabel.equals("")) {
            mTextViewSignatureLabel.setText(mNavigationBarLabel);
        }
        reloadButtons();
    }
    /**
     * Shows OK when the field needs no photo or the camera is hidden; while the camera is shown
     * for a photo field, OK gives way to the camera-shot button.
     */
    private void reloadButtons() {
        SignatureAreaField signatureAreaField = getCurrentSignatureField();
        if (signatureAreaField != null) {
            if (signatureAreaField.photoRequired) {
                if (!isPhotoVisible()) {
                    buttonNavigationbarOk.setVisibility(View.VISIBLE);
                    buttonNavigationbarCameraShot.setVisibility(View.GONE);
                } else {
                    buttonNavigationbarOk.setVisibility(View.GONE);
                    buttonNavigationbarCameraShot.setVisibility(View.VISIBLE);
                }
            } else {
                buttonNavigationbarOk.setVisibility(View.VISIBLE);
                buttonNavigationbarCameraShot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves the index forward, then reports whether a field remains. Example: with two fields,
     * index 1 becomes 2 and this returns false, after which getCurrentSignatureField returns null.
     */
    private boolean next() {
        mCurrentFieldIndex ++;
        return mCurrentFieldIndex < fields.size();
    }

    private void showHint(String message) {
        Toast.makeText(SignActivity.this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Disables or enables all four navigation buttons together; onClickNext disables them around
     * its work.
     */
    private void setButtonsEnabled(boolean enabled) {
        buttonNavigationbarCancel.setEnabled(enabled);
        buttonNavigationbarOk.setEnabled(enabled);
        buttonNavigationbarUndo.setEnabled(enabled);
        buttonNavigationbarCameraShot.setEnabled(enabled);
    }

    private boolean isPhotoVisible() {
        return mCameraFragment != null;
    }
    /**
     * The sign fragment is removed while the camera is shown, so
     * getCurrentDalnedorFEASignatureView returns null until a SignFragment is added again.
     */
    private void showPhoto() {
        // The removal and the addition are separate commits into different containers;
        // reloadButtons then sees mCameraFragment set and swaps OK for the camera-shot button.
        mCameraFragment = CameraFragment.newInstance(0, false);
        getSupportFragmentManager().beginTransaction().remove(getFragment()).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.signactivity_camera_container, mCameraFragment, TAG_CAMERAFRAGMENT).commit();
        reloadButtons();
    }
    /**
     * Found by tag, so a camera fragment restored after recreation is also removed, even though
     * mCameraFragment is null then.
     */
    private void hidePhoto() {
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(TAG_CAMERAFRAGMENT);
        if (oldFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(oldFragment).commit();
        }
        mCameraFragment = null;
    }

    /**
     * Handles the OK button. A field needing a photo, with none stored, opens the camera first.
     * Otherwise the stroke is checked and either signed, rejected with a dialog, or skipped when
     * the field is optional and empty.
     */
    public void onClickNext(View v) {
        SignatureAreaField sign = getCurrentSignatureField();
        if (sign == null) {
            return;
        }

        // sign.photo is set only by onPicture, so until a picture arrives this branch runs on each
        // press.
        if (sign.photoRequired && sign.photo == null) {
            setButtonsEnabled(false);
            showPhoto();
            setButtonsEnabled(true);
        } else {
            // Clears the camera state before the signature view is looked up.
            hidePhoto();
            setButtonsEnabled(false);

            ADalnedorFEASignatureView dalnedorFEASignatureView = getCurrentDalnedorFEASignatureView();
            if (dalnedorFEASignatureView == null) {
                // showPhoto removed the sign fragment: the field is shown again to be signed.
                show(null);
                setButtonsEnabled(true);
                return;
            }

            // A required field with no stroke shows a hint and keeps the index; an optional empty
            // field takes the skip branch at the end.
            boolean hasSignature = !dalnedorFEASignatureView.isEmpty();
            boolean isOptional = !sign.required;
            if (!hasSignature && !isOptional) {
                showHint(getString(R.string.namirialfea_requiredsignature));
            } else if (hasSignature) {
                DalnedorFEAData.SignatureData signatureData = dalnedorFEASignatureView.getSignature();
                // The settings values are written onto the SignatureData before any check, so
                // every signature sent to SignAsyncTask carries them.
                signatureData.setContactInfo(mSettingsSignatureDataContactInfo);
                signatureData.setReason(mSettingsSignatureDataReason);
                signatureData.setInkColor(mSettingsSignatureInkColor);
                // Bounds are checked before consistency. Either failure clears the stroke and
                // shows a dialog, and leaves the index unchanged so the same field is signed
                // again.
                boolean bGenericBoundsError = dalnedorFEASignatureView.isOutOfBounds() && !mSettingsAllowOutOfBounds;
                if (bGenericBoundsError) {
                    dalnedorFEASignatureView.clearAll();
                    MessageDialog.show(this, -1,
                            getString(R.string.signactivity_message_outofbounds_title), getString(R.string.signactivity_message_outofbounds_message));
                } else if (dalnedorFEASignatureView.isInconsistent() && !mSettingsAllowSignatureInconsistency) {
                    dalnedorFEASignatureView.clearAll();
                    MessageDialog.show(this, -1,
                            getString(R.string.signactivity_message_inconsistent_title), getString(R.string.signactivity_message_inconsistent_message));
                } else {
                    // onStart shows the progress dialog and onEnd reports the outcome; the index
                    // moves only when result.success is true.
                    SignAsyncTask signAsyncTask = new SignAsyncTask(this, sign, signatureData);
                    signAsyncTask.setOnSignAsyncTaskListener(new SignAsyncTask.OnSignAsyncTaskListener() {
                        @Override
                        public void onStart() {
                            showProgressDialog();
                        }
                        @Override
                        public void onEnd(final SignAsyncTask.SignAsyncTaskResult result) {
                            if (result.success) {
                                // Counted only on success, so updateSignatureFields reads the file
                                // again only when this run has signed something.
                                mNewSignatureCount++;
                                // Shows the next field, or when none remains, reads the lists
                                // again from the file just signed and finishes with RESULT_OK.
                                if (next()) {
                                    hideProgressDialog();
                                    show(null);
                                } else {
                                    hideProgressDialog();
                                    updateSignatureFields(new OnUpdateSignatureListener() {
                                        @Override
                                        public void onFinish() {
                                            exit(RESULT_OK, null);
                                        }
                                    });
                                }
                            } else {
                                // The engine's error (a refused licence, for one) is shown before
                                // leaving.
                                if (result.errorMessage != null) {
                                    showHint(result.errorMessage);
                                }
                                // Signatures made before the failure are still reflected in the
                                // lists read here before the wizard finishes with RESULT_CANCELED.
                                updateSignatureFields(new OnUpdateSignatureListener() {
                                    @Override
                                    public void onFinish() {
                                        exit(RESULT_CANCELED, null);
                                    }
                                });
                            }
                        }
                    });
                    signAsyncTask.execute();
                }
            } else {
                // An optional empty field is skipped without signing and without increasing
                // mNewSignatureCount.
                if (next()) {
                    show(null);
                } else {
                    updateSignatureFields(new OnUpdateSignatureListener() {
                        @Override
                        public void onFinish() {
                            exit(RESULT_OK, null);
                        }
                    });
                }
            }

            // Runs as soon as the task is started, not when it ends; the progress dialog shown by
            // onStart is up while the task works.
            setButtonsEnabled(true);

        }
    }

    /**
     * Asked by SignFragment; returns the settings value parsed in onCreate or restored from saved
     * state.
     */
    @Override
    public boolean isFingerEnabled() {
        return this.mIsFingerEnabled;
    }

    /**
     * When something was signed, opens the last signed file on a worker thread, replaces the two
     * serialized lists, and runs the listener on the UI thread. Otherwise it calls the listener
     * directly on the calling thread.
     */
    private void updateSignatureFields(final OnUpdateSignatureListener listener) {
        if (this.mNewSignatureCount > 0) {
            showProgressDialog();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The last signed field names the file the new signatures were written to,
                        // so its empty and signed fields are read again from that file. If
                        // reopening fails, the read uses whatever document mDalnedorFEA already
                        // holds.
                        mDalnedorFEA.setPDF(getPriorSignatureField().fileName, getPriorSignatureField().password);
                    } catch (FCInvalidDocumentException e) {
                        e.printStackTrace();
                    }
                    // A null result leaves the previous mEmptySignatureFields unchanged.
                    ArrayList<DalnedorFEAData.SignatureFieldEmpty> signatureFieldsEmpty = mDalnedorFEA.getSignatureFieldsEmpty();
                    if(signatureFieldsEmpty != null) {
                        mEmptySignatureFields = new ArrayList<>();
                        for (DalnedorFEAData.SignatureFieldEmpty field : signatureFieldsEmpty) {
                            String serialized = field.serialize();
                            mEmptySignatureFields.add(serialized);
                        }
                    }
                    try {
                        // An IOException, like a null result, leaves the previous signed list
                        // unchanged.
                        ArrayList<DalnedorFEAData.SignatureFieldSigned> signatureFieldsSigned = mDalnedorFEA.getSignatureFieldsSigned();
                        if(signatureFieldsSigned != null) {
                            mSignedSignatureFields = new ArrayList<>();
                            for (DalnedorFEAData.SignatureFieldSigned field : signatureFieldsSigned) {
                                String serialized = field.serialize();
                                mSignedSignatureFields.add(serialized);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The progress dialog and the listener, which calls exit, are UI work, so they
                    // go back to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            listener.onFinish();
                        }
                    });
                }
            });
            thread.start();
        } else {
            listener.onFinish();
        }
    }

    public void onClickCameraShot(View v) {
        isPhotoVisible();
    }

    /**
     * Returns null while no SignFragment is attached, for example after showPhoto has removed it.
     */
    private ADalnedorFEASignatureView getCurrentDalnedorFEASignatureView() {
        ADalnedorFEASignatureView dalnedorFEASignatureView = null;
        if (getFragment() != null) {
            dalnedorFEASignatureView = getFragment().getDalnedorFEASignatureView();
        }
        return dalnedorFEASignatureView;
    }

    /**
     * Public with a single View parameter, the form Android needs for a handler named in a
     * layout's android:onClick.
     */
    public void onClickUndo(View v) {
        undo();
    }

    public void onClickCancel(View v) {
        cancel();
    }

    /**
     * Back behaves like the cancel button, so leaving this way also returns the refreshed
     * signature lists.
     */
    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * Reads the signature lists again first, so a cancel after some signatures still reports the
     * fields already signed.
     */
    private void cancel() {
        updateSignatureFields(new OnUpdateSignatureListener() {
            @Override
            public void onFinish() {
                // RESULT_FIRST_USER lets the caller tell a user cancel apart from RESULT_OK and
                // from RESULT_CANCELED, the code used for errors.
                exit(RESULT_FIRST_USER, null);
            }
        });
    }

    /**
     * Clears only the stroke on screen; signatures already applied are not touched, and nothing
     * happens while the camera replaces the sign fragment.
     */
    private void undo() {
        ADalnedorFEASignatureView dalnedorFEASignatureView = getCurrentDalnedorFEASignatureView();
        if (dalnedorFEASignatureView != null) {
            dalnedorFEASignatureView.clearAll();
        }
    }

    /**
     * Locks orientation while the dialog is up; hideProgressDialog unlocks it.
     */
    private void showProgressDialog() {
        Android.lockOrientation(this);
        String waiting = getString(R.string.namirialfea_waiting).toUpperCase(Locale.getDefault());
        String title = getString(R.string.namirialfea_waiting);
        mProgressDialog = ProgressDialog.show(SignActivity.this);
    }
    /**
     * Unlocks orientation even when onPause has already cleared mProgressDialog, so the lock taken
     * in showProgressDialog is always released here.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        Android.unlockOrientation(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Finds the SignFragment by tag, or returns null when none is attached.
     */
    private SignFragment getFragment() {
        return (SignFragment) getSupportFragmentManager().findFragmentByTag(TAG_SIGNFRAGMENT);
    }

    /**
     * Callback from updateSignatureFields, run once the signature lists are up to date; every
     * caller uses it to call exit.
     */
    private interface OnUpdateSignatureListener {
        void onFinish();
    }

    @Override
    public void onCameraInited(int previewWidth, int previewHeight, int pictureWidth, int pictureHeight) {

    }

    /**
     * Attaches the picture to the current field; a null picture is ignored. Once photo is set,
     * onClickNext goes on to the signature instead of opening the camera again.
     */
    @Override
    public void onPicture(Bitmap picture) {
        if (picture != null) {
            SignatureAreaField sign = getCurrentSignatureField();
            if (sign != null) {
                sign.photo = picture;
            }
        }
    }

    /**
     * Override this method to set a custom description to show for the given field (identified by fieldName).
     * If this method returns null or an empty string, the field's description is shown, or its name
     * if it has no description.
     * @param fieldName the field name of the signature field, which you can use in your code to change the description
     *                  inside this method
     * @return a String representing the custom description of the correspondent field, null or empty if it must be shown the
     *         default description or name
     */
    public String getSignatureFieldDescription(String fieldName) {
        return "";
    }
}
