/*
 * Shows one license in a dialog: a version line, holder name, expiry date, state, machine ID,
 * serial and an optional user note. The factory stores only the version strings and the license's
 * promo and license codes as arguments, and onCreate copies them into fields. onCreateDialog then
 * looks the license up again in LicenseManager by promo code and fills the views from that result.
 * When no license is found, the state shows the empty-license text and the other fields stay
 * blank. A recovery button appears only when the activity implements CallbackRecovery and a
 * license was found, and it passes that license to the activity.
 */
package com.dalnedor.android.namirialfeagui.dialog.license;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalnedor.android.namirialfea.license.multilicense.License;
import com.dalnedor.android.namirialfea.license.multilicense.LicenseManager;
import com.dalnedor.android.namirialfeagui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LicenseDetailDialog extends DialogFragment {

    /**
     * Argument keys; the factory and setData must use the same constants.
     */
    private static final String VERSION_TYPE  = "mVersionType";
    private static final String VERSION_NAME  = "mVersionName";

    private static final String PROMOCODE     = "mPromocode";
    private static final String LICENSE_CODE  = "mLicenseCode";


    private String mVersionType = "";
    private String mVersionName = "";

    private String mPromocode;
    private String mLicenseCode;

    private AppCompatDialog pd;
    private boolean mIsLicenseEmpty = true;

    public LicenseDetailDialog() {

    }

    /**
     * Version type and name are empty, so the version line reads just ": ".
     */
    public static LicenseDetailDialog getInstance(License license){
        return getInstance("","",license);
    }

    /**
     * Stores only codes taken from the license, which must be non-null, so the Bundle holds plain
     * strings; the license is fetched again when the dialog is built.
     */
    public static LicenseDetailDialog getInstance(String versionType, String versionName, License license){

        LicenseDetailDialog licenseDetailDialog = new LicenseDetailDialog();

        Bundle bundle = new Bundle();
        bundle.putString (VERSION_NAME, versionName);
        bundle.putString (VERSION_TYPE, versionType);
        bundle.putString (PROMOCODE,    license.getPromoCode());
        bundle.putString (LICENSE_CODE, license.getLicenseCode());

        licenseDetailDialog.setArguments(bundle);

        return licenseDetailDialog;

    }

    /**
     * Missing keys fall back to empty strings; a null bundle keeps the field defaults.
     */
    private void setData(Bundle bundle){
        if(bundle!=null) {
            this.mVersionType  = bundle.getString(VERSION_TYPE, "");
            this.mVersionName  = bundle.getString(VERSION_NAME, "");

            this.mPromocode    = bundle.getString(PROMOCODE,    "");
            this.mLicenseCode  = bundle.getString(LICENSE_CODE, "");
        }
    }


    private TextView mUserNoteLabelView;
    private TextView mUserNoteView;
    private TextView mMachineIdView;
    private TextView mStateView;
    private TextView mLicenceView;
    private TextView mSerialView;
    private TextView mNameView;
    private TextView mVersionView;

    private View mRootView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are filled here because onCreate runs before onCreateDialog.
        setData(getArguments());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        final FragmentActivity currentActivity = getActivity();
        Context context = getContext();
        LayoutInflater inflater = currentActivity.getLayoutInflater();

        if(currentActivity==null || context==null || inflater==null)
            return null;


        View rootView   = inflater.inflate(R.layout.dialog_license, null);

        this.mVersionView    = rootView.findViewById(R.id.version);

        this.mNameView    = rootView.findViewById(R.id.licence_name);
        this.mLicenceView = rootView.findViewById(R.id.licence_licence_expire);
        this.mStateView   = rootView.findViewById(R.id.licence_state);

        this.mMachineIdView = rootView.findViewById(R.id.licence_machineid);
        this.mSerialView    = rootView.findViewById(R.id.licence_serial);

        this.mUserNoteView       = rootView.findViewById(R.id.licence_usernote);
        this.mUserNoteLabelView  = rootView.findViewById(R.id.licence_usernote_label);

        /* get the license of the promocode */
        License currentLicense = LicenseManager.getInstance().getLicense(context,this.mPromocode);

        // Each value starts empty, so when there is no license or no expiry date the matching view
        // shows nothing.
        String username       = "";
        String licenseState   = "";
        String licenseExpire  = "";
        String machineID      = "";
        String serial         = "";
        String userNote       = "";

        if(currentLicense!=null) {

            boolean isDemoLicense = currentLicense.isDemo();
            boolean isFrozen      = currentLicense.isFrozen();
            boolean isExpired     = currentLicense.isExpired();

            Date expireDate = currentLicense.getExpireDate();

            // Formats the expiry as a two-digit day and month and a four-digit year, separated by
            // slashes.
            if(expireDate!=null) {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                licenseExpire = format.format(expireDate);
            }


            username = currentLicense.getUserName();

            // The checks run in order: frozen demo, expired demo, then any non-demo license as
            // valid. A demo license that is neither frozen nor expired gets no state text, and a
            // non-demo license is shown as valid even when expired.
            if(isDemoLicense && isFrozen)
                licenseState = getString(R.string.license_frozen);

            else if(isDemoLicense && isExpired)
                licenseState = getString(R.string.license_expired);

            else if(!isDemoLicense)
                licenseState = getString(R.string.license_valid);

            machineID = currentLicense.getMachineID();
            serial    = currentLicense.getLicenseCode();
            userNote  = currentLicense.getUserNote();

        }

        else {

            // No stored license matches the promo code from the arguments.
            licenseState = getString(R.string.license_empty);

        }



        // Example: type "A" and name "B" produce "A: B".
        this.mVersionView.setText(mVersionType+": "+mVersionName);
        this.mNameView.setText(username);
        this.mLicenceView.setText(licenseExpire);
        this.mStateView.setText(licenseState);

        this.mMachineIdView.setText(machineID);
        this.mSerialView.setText(serial);

        // The note and its label are shown or hidden together; GONE also frees their layout space.
        if(userNote!=null && !userNote.isEmpty()) {
            this.mUserNoteView.setText(userNote);
            this.mUserNoteView.setVisibility(View.VISIBLE);
            this.mUserNoteLabelView.setVisibility(View.VISIBLE);
        }
        else {
            this.mUserNoteView.setVisibility(View.GONE);
            this.mUserNoteLabelView.setVisibility(View.GONE);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setView(rootView);

        builder.setPositiveButton(R.string.about_ok,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only closes the dialog; nothing is reported to the host.
                dialog.dismiss();
            }
        });

        // Recovery is offered only when a license exists to hand over and the activity can receive
        // it.
        if(currentActivity instanceof CallbackRecovery && currentLicense!=null)
            builder.setNegativeButton(R.string.license_recovery,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((CallbackRecovery)currentActivity).onRecovery(currentLicense);
                }
            });

        AlertDialog alertDialog = builder.create();


        //set root view
        this.mRootView = rootView;

        return alertDialog;

    }


    /**
     * Implemented by the host activity to receive the license the user asked to recover.
     */
    public interface CallbackRecovery {
        void onRecovery(License license);
    }
    
}
