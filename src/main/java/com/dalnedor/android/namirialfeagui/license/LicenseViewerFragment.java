/*
 * Shows one licence in the licence dialog layout, with the version row hidden. The data must be
 * set with setData before the view is created, because onCreateView reads it only once. With no
 * data the layout is shown as inflated.
 */
package com.dalnedor.android.namirialfeagui.license;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnedor.android.namirialfea.license.LicenseData;
import com.dalnedor.android.namirialfeagui.R;
import com.dalnedor.android.utils.Dates;

/** Shows the device's licence. */
public class LicenseViewerFragment extends LicenseFragment {

    private LicenseData mData;

    public void setData(LicenseData data) {
        mData = data;
    }

    /** Promo code of the licence shown, used to recover it. */
    public String getPromoCode() {
        // Gives an empty string rather than null when no licence has been set.
        return mData != null ? mData.getPromoCode() : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_license, container, false);
        view.findViewById(R.id.version).setVisibility(View.GONE);
        if (mData != null) {
            // Only a demo licence is checked for being frozen or expired, with frozen taking
            // precedence. A non-demo licence always reads as valid, and a demo that is neither
            // frozen nor expired gets an empty state. For example, a demo that is both frozen and
            // expired shows the frozen text.
            String state = !mData.isDemo() ? getString(R.string.license_valid)
                    : mData.isFrozen() ? getString(R.string.license_frozen)
                    : mData.isExpired() ? getString(R.string.license_expired) : "";
            ((TextView) view.findViewById(R.id.licence_name)).setText(mData.getUserName());
            ((TextView) view.findViewById(R.id.licence_licence_expire)).setText(Dates.getStringFromDate(mData.getExpireDate(), "dd/MM/yyyy"));
            ((TextView) view.findViewById(R.id.licence_state)).setText(state);
            ((TextView) view.findViewById(R.id.licence_machineid)).setText(mData.getMachineID());
            ((TextView) view.findViewById(R.id.licence_serial)).setText(mData.getLicenseCode());
            ((TextView) view.findViewById(R.id.licence_usernote)).setText(mData.getUserNote());
        }
        return view;
    }
}
