package com.dalnedor.android.namirialfea.license.multilicense;

import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The licences held by the device. Multi-licence mode is on once more than one licence has been
 * read; the one to sign with is chosen by its promo code.
 */
public class LicenseManager {

    private static LicenseManager instance;

    private List<License> mLicenses = new ArrayList<>();
    private String mCurrentPromocode;

    public static synchronized LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    public boolean isMultiLicense() {
        return mLicenses.size() > 1;
    }

    /** Reads the licences, checking them with the licence service when due (worker thread). */
    public List<License> getLicenses(Context context) {
        com.dalnedor.android.namirialfea.license.License single = com.dalnedor.android.namirialfea.license.License.getInstance(context);
        String machineID = single.getLicenseData().getMachineID();
        JSONArray records = single.getStoredLicenses();
        List<License> licenses = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            licenses.add(new License(records.optJSONObject(i), machineID));
        }
        mLicenses = licenses;
        return licenses;
    }

    public boolean licensesAvailable(Context context) {
        return !getLicenses(context).isEmpty();
    }

    /** The licence with that promo code, or null. */
    public License getLicense(Context context, String promoCode) {
        for (License license : getLicenses(context)) {
            if (license.getPromoCode().equals(promoCode)) {
                return license;
            }
        }
        return null;
    }

    /** The licence chosen with setCurrentPromocode, or null when none is chosen or it is gone. */
    public License getSelectedLicense(Context context) {
        return mCurrentPromocode != null ? getLicense(context, mCurrentPromocode) : null;
    }

    public void setCurrentPromocode(String promoCode) {
        mCurrentPromocode = promoCode;
    }
}
