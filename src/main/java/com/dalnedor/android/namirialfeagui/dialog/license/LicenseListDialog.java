/*
 * Lists stored licenses in a dialog fragment and either makes one current or opens its details.
 * onCreate reads the mode and version strings from the arguments, and onCreateView builds the list
 * and shows the session checkbox only in selection mode. Each onResume starts a loader that
 * fetches licenses from LicenseManager on a background thread, hiding the dialog behind a progress
 * dialog until onLoadFinished brings it back and installs a LicensesAdapter. The adapter reports
 * taps to onClick, which either makes the tapped license's promo code current or opens
 * LicenseDetailDialog, and then closes the list.
 */
package com.dalnedor.android.namirialfeagui.dialog.license;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnedor.android.namirialfea.license.multilicense.License;
import com.dalnedor.android.namirialfea.license.multilicense.LicenseManager;
import com.dalnedor.android.namirialfeagui.R;
import com.dalnedor.android.namirialfeagui.dialog.ProgressDialog;
import com.dalnedor.android.utils.Android;

import java.util.List;

public class LicenseListDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List<License>>, LicensesAdapter.OnLicensesListner {

    private RecyclerView mRecyclerViewLicenses;
    private RecyclerView.LayoutManager mLayoutManager;

    private LicensesAdapter mAdapter;

    private View mRootView;

    private AppCompatDialog pd;

    private CheckBox mCheckBoxSession;

    private static final String LICENSES_MODE = "mLicensesMode";

    /**
     * Key strings; onCreate must read the same constants.
     */
    private static final String VERSION_NAME     = "mVerisonName";
    private static final String VERSION_VARIANT  = "mVersionVariants";


    /**
     * True when the dialog is used to pick the current license, false when it is used to browse
     * details.
     */
    private boolean mSelectionMode;
    private String mVersionName;
    private String mVersionVariant;


    /**
     * Without version strings, onCreate reads both as empty.
     */
    public static LicenseListDialog getInstance(boolean onLoad){

        Bundle bundle = new Bundle();
        bundle.putBoolean(LICENSES_MODE, onLoad);

        LicenseListDialog dialog = new LicenseListDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    public static LicenseListDialog getInstance(String versionName, String versionVariant, boolean onLoad){

        Bundle bundle = new Bundle();
        bundle.putString(VERSION_NAME,    versionName);
        bundle.putString(VERSION_VARIANT, versionVariant);
        bundle.putBoolean(LICENSES_MODE,  onLoad);

        LicenseListDialog dialog = new LicenseListDialog();
        dialog.setArguments(bundle);

        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing version strings default to empty and a missing mode defaults to false.
        this.mVersionName    = getArguments().getString(VERSION_NAME, "");
        this.mVersionVariant = getArguments().getString(VERSION_VARIANT, "");
        this.mSelectionMode  = getArguments().getBoolean(LICENSES_MODE);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_licenses, container);

        Toolbar toolbar = view.findViewById(R.id.toolbar_licenses);
        toolbar.setTitle("LISTA LICENZE");

        mRecyclerViewLicenses = view.findViewById(R.id.recyclerView_licenses);
        this.mCheckBoxSession = view.findViewById(R.id.checkbox_session);


        // The session checkbox is shown only when choosing a license.
        if (mSelectionMode) {

            mCheckBoxSession.setVisibility(View.VISIBLE);
        }
        else {
            mCheckBoxSession.setVisibility(View.GONE);
        }

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewLicenses.setLayoutManager(mLayoutManager);

        mRootView = view;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader reuses loader 0 if it already exists and forceLoad makes it fetch again, so
        // the list refreshes on every resume. onCreateLoader, and so showProgress, runs only when
        // the loader is first created.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }





    /**
     * Hides the dialog window and its content and blocks cancel while loading, and keeps the
     * progress dialog in pd so hideProgress can close it.
     */
    private void showProgress() {
        Android.hideWindow(getDialog());
        mRootView.setVisibility(View.GONE);
        this.setCancelable(false);
        pd = ProgressDialog.show(getContext());
    }

    /**
     * Undoes showProgress; the pd check means it does nothing harmful when no progress dialog is
     * showing, as when a reused loader delivers data.
     */
    private void hideProgress() {
        this.setCancelable(true);
        if (pd != null && pd.isShowing())
            pd.dismiss();
        mRootView.setVisibility(View.VISIBLE);
        Android.showWindow(getDialog());
    }



    @Override
    public void onClick(License license) {

        // Selection mode makes the tapped license current in LicenseManager and closes the list,
        // with no callback to the host.
        if (mSelectionMode) {

            LicenseManager.getInstance().setCurrentPromocode(license.getPromoCode());


            dismiss();
        }
        else {

            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Name and variant go into LicenseDetailDialog's versionType and versionName
                // slots, so its version line reads "name: variant".
                final LicenseDetailDialog licenseDetailDialog = LicenseDetailDialog.getInstance(this.mVersionName,this.mVersionVariant, license);
                licenseDetailDialog.show(activity.getSupportFragmentManager(), "Dettaglio licenza");
            }

            // The list closes even when there was no activity to show the details.
            dismiss();
        }
    }

    @NonNull
    @Override
    public Loader<List<License>> onCreateLoader(int id, @Nullable Bundle args) {
        // Runs on the main thread, only when the loader is first created.
        showProgress();
        return new AsyncTaskLoader<List<License>>(getContext()) {
            @Nullable
            @Override
            public List<License> loadInBackground() {
                // Runs on a background thread.
                return LicenseManager.getInstance().getLicenses(getContext());
            }
        };
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<License>> loader, List<License> data) {

        hideProgress();
        // A null or empty result shows a toast and leaves the list without an adapter.
        if (data != null && data.size() > 0) {
            mAdapter = new LicensesAdapter(data, this);
            mRecyclerViewLicenses.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        else {
            Toast.makeText(getContext(), "NESSUNA LICENZA PRESENTE", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<License>> loader) {

    }

}
