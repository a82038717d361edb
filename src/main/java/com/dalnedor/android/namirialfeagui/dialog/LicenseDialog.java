/*
 * Shows the device's license details in a DialogFragment backed by an AlertDialog. Each onResume
 * starts loader 0, whose background task asks License for LicenseData using mCheckPeriod; while it
 * runs, the dialog window is hidden behind a progress dialog. onLoadFinished fills the text views,
 * then hideProgress reveals the dialog again. When the host activity implements CallbackRequire or
 * CallbackRecovery, a negative button is relabelled from the loaded state. onClick uses the same
 * state, held in mIsLicenseEmpty, to call onRequire or onRecovery.
 */
package com.dalnedor.android.namirialfeagui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.dalnedor.android.namirialfea.license.License;
import com.dalnedor.android.namirialfea.license.LicenseData;
import com.dalnedor.android.namirialfeagui.R;
import com.dalnedor.android.utils.Android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LicenseDialog extends DialogFragment implements DialogInterface.OnClickListener,
        LoaderManager.LoaderCallbacks<LicenseData> {

    public interface CallbackRequire {
        void onRequire();
    }

    public interface CallbackRecovery {
        void onRecovery();
    }

    private View mRootView;

    private TextView nameView;
    private TextView licenceView;
    private TextView stateView;
    private TextView serialView;
    private TextView machineIdView;
    private TextView userNoteView;
    private TextView userNoteLabelView;
    private TextView versionView;

    private AppCompatDialog pd;

    private String mVersionType = "";
    private String mVersionName = "";

    /**
     * Starts true and is reset on every load result. onLoadFinished and onClick both read it, so
     * the button label and the callback it fires agree.
     */
    private boolean mIsLicenseEmpty = true;

    // Default value = seven days
    private long mCheckPeriod = 604_800_000L;

    public static LicenseDialog getInstance(String versionName, String versionType) {
        LicenseDialog instance = new LicenseDialog();

        // The values travel in the arguments Bundle so they survive fragment recreation; setData
        // reads them back under the same keys.
        Bundle bundle = new Bundle();
        bundle.putString("mVersionType", versionType);
        bundle.putString("mVersionName", versionName);
        instance.setArguments(bundle);

        return instance;
    }

    private void setData(Bundle bundle) {
        if (bundle != null) {
            // Missing keys fall back to empty strings. A null bundle leaves the current values,
            // which also start empty.
            mVersionType = bundle.getString("mVersionType", "");
            mVersionName = bundle.getString("mVersionName", "");
        }
    }

    /**
     * Takes milliseconds, as the default shows: 604,800,000 = 7 × 24 × 3,600,000. loadInBackground
     * reads the value, so a change affects the next load and not one already running.
     */
    public void setCheckPeriod(long checkPeriod) {
        mCheckPeriod = checkPeriod;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setData(getArguments());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_license, null);

        versionView = view.findViewById(R.id.version);
        nameView = view.findViewById(R.id.licence_name);
        licenceView = view.findViewById(R.id.licence_licence_expire);
        stateView = view.findViewById(R.id.licence_state);
        machineIdView = view.findViewById(R.id.licence_machineid);
        serialView = view.findViewById(R.id.licence_serial);
        userNoteView = view.findViewById(R.id.licence_usernote);
        userNoteLabelView = view.findViewById(R.id.licence_usernote_label);

        // Build Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        FragmentActivity fa = getActivity();
        builder.setPositiveButton(R.string.about_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The negative button exists only when setNegativeButton is called, here with an empty
        // label for now. onLoadFinished checks this same condition before calling getButton, so
        // the two checks must stay in step or getButton returns no button.
        if (fa instanceof CallbackRecovery || fa instanceof CallbackRequire) {
            builder.setNegativeButton("", this);
        }

        AlertDialog dialog = builder.create();

        // Kept so showProgress and hideProgress can hide and reveal the content while loading.
        mRootView = view;

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // initLoader reuses loader 0 if it exists, and the anonymous AsyncTaskLoader does not
        // start itself. forceLoad is therefore what refreshes the data on every resume.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public Loader<LicenseData> onCreateLoader(int id, Bundle args) {
        // Runs only when the loader is first created, so a resume that reuses the loader reloads
        // without the progress dialog.
        showProgress();

        return new AsyncTaskLoader<LicenseData>(getContext()) {
            @Override
            public LicenseData loadInBackground() {
                License license = License.getInstance(LicenseDialog.this.getContext());
                // Runs on the loader's background thread and reads mCheckPeriod there.
                license.setCheckPeriod(mCheckPeriod);
                return license.getLicenseData();
            }

            @Override
            public void cancelLoadInBackground() {
                super.cancelLoadInBackground();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<LicenseData> loader, LicenseData data) {
        String state = "";
        String name = "";
        String serial = "";
        String machineID = "";
        String expireString = "";
        String usernote = "";

        // A null result counts as empty but leaves every string blank, including state, instead of
        // showing the empty-license text.
        mIsLicenseEmpty = true;

        if (data != null) {
            mIsLicenseEmpty = data.isEmpty();

            boolean isDemo = data.isDemo();
            boolean isFrozen = data.isFrozen();
            boolean isExpired = data.isExpired();

            if (!mIsLicenseEmpty) {
                Date date = data.getExpireDate();

                if (date != null) {
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    expireString = format.format(date);
                }

                name = data.getUserName();

                // A non-demo license reads as valid. A demo license shows frozen before expired,
                // and a demo that is neither leaves state blank.
                if (!isDemo) {
                    state = getString(R.string.license_valid);
                } else {
                    if (isFrozen) {
                        state = getString(R.string.license_frozen);
                    } else {
                        if (isExpired) {
                            state = getString(R.string.license_expired);
                        }
                    }
                }
                machineID = data.getMachineID();
                serial = data.getLicenseCode();

                usernote = data.getUserNote();
            } else {
                state = getString(R.string.license_empty);
            }
        }

        versionView.setText(mVersionType + ": " + mVersionName);
        nameView.setText(name);
        licenceView.setText(expireString);
        stateView.setText(state);
        machineIdView.setText(machineID);
        serialView.setText(serial);

        // The label and the value are hidden together when the note is null or empty, so no label
        // is left standing alone.
        if (usernote == null || usernote.equals("")) {
            userNoteView.setVisibility(View.GONE);
            userNoteLabelView.setVisibility(View.GONE);
        } else {
            userNoteView.setText(usernote);
            userNoteView.setVisibility(View.VISIBLE);
            userNoteLabelView.setVisibility(View.VISIBLE);
        }

        FragmentActivity fa = getActivity();
        if (fa instanceof CallbackRecovery || fa instanceof CallbackRequire) {
            // An empty license with CallbackRequire shows the require action, and a loaded license
            // with CallbackRecovery shows recovery. Any other mix, such as an empty license on a
            // recovery-only activity, hides the button.
            Button b = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
            if (mIsLicenseEmpty && fa instanceof CallbackRequire) {
                b.setText(getString(R.string.license_require));
                b.setVisibility(View.VISIBLE);
            } else if (!mIsLicenseEmpty && fa instanceof CallbackRecovery) {
                b.setText(getString(R.string.license_recovery));
                b.setVisibility(View.VISIBLE);
            } else {
                b.setVisibility(View.GONE);
            }
        }

        hideProgress();
    }

    @Override
    public void onLoaderReset(Loader<LicenseData> loader) {
    }

    /**
     * Hides the dialog window and its content and blocks cancelling, so the user cannot dismiss
     * the fragment during the load. The dialog from ProgressDialog.show is kept in pd for
     * hideProgress.
     */
    private void showProgress() {
        Android.hideWindow(getDialog());

        mRootView.setVisibility(View.GONE);
        setCancelable(false);

        pd = ProgressDialog.show(getContext());
    }

    private void hideProgress() {
        // Undoes showProgress: allows cancelling again, closes pd if it is still showing, then
        // shows the content and the window.
        setCancelable(true);

        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }

        mRootView.setVisibility(View.VISIBLE);

        Android.showWindow(getDialog());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Mirrors the button choice in onLoadFinished, so a click in the case where the button
        // would be hidden calls nothing and only dismisses.
        FragmentActivity fa = getActivity();
        if (fa instanceof CallbackRecovery || fa instanceof CallbackRequire) {
            if (mIsLicenseEmpty && fa instanceof CallbackRequire) {
                ((CallbackRequire) fa).onRequire();
            } else if (!mIsLicenseEmpty && fa instanceof CallbackRecovery) {
                ((CallbackRecovery)fa).onRecovery();
            }
        }

        dialog.dismiss();
    }

}
