package com.dalnedor.android.namirialfea.license.multilicense;

import com.dalnedor.android.namirialfea.license.LicenseData;

import org.json.JSONObject;

/** One of several licences held by the device, told apart by its promo code. */
public class License extends LicenseData {

    /** The empty licence. */
    public License() {
        super(null, "");
    }

    public License(JSONObject record, String machineID) {
        super(record, machineID);
    }

    public boolean isTest() {
        return Boolean.parseBoolean(get("Test"));
    }
}
