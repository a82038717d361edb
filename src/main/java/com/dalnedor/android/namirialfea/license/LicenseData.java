package com.dalnedor.android.namirialfea.license;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A licence granted by the licence service, as the record of its &lt;License&gt; element (child
 * name to text). A null record is the empty licence of a device that has none. Certificates are
 * given only by a licence that is present, not frozen and not expired.
 */
public class LicenseData {

    private final JSONObject record;
    private final String machineID;

    public LicenseData(JSONObject record, String machineID) {
        this.record = record;
        this.machineID = machineID;
    }

    protected String get(String key) {
        return record != null ? record.optString(key, "") : "";
    }

    public boolean isEmpty() {
        return get("LicenseCode").isEmpty();
    }

    public boolean isDemo() {
        return Boolean.parseBoolean(get("Demo"));
    }

    public boolean isFrozen() {
        return Boolean.parseBoolean(get("Frozen"));
    }

    public boolean isExpired() {
        Date expire = getExpireDate();
        return expire != null && expire.before(new Date());
    }

    /** ExpireDate as yyyy-MM-dd; null when missing or unreadable. */
    public Date getExpireDate() {
        try {
            return get("ExpireDate").isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY).parse(get("ExpireDate"));
        } catch (ParseException e) {
            return null;
        }
    }

    public String getUserName() {
        return get("UserName");
    }

    /** The machine the licence is bound to, or this device's id when there is no licence. */
    public String getMachineID() {
        return get("MachineID").isEmpty() ? machineID : get("MachineID");
    }

    public String getLicenseCode() {
        return get("LicenseCode");
    }

    public String getPromoCode() {
        return get("PromoCode");
    }

    public String getUserNote() {
        return get("UserNote");
    }

    public byte[] getCertificateBrand(Context context) {
        return getCertificate("CertificateBrand");
    }

    public byte[] getCertificate(Context context) {
        return getCertificate("Certificate");
    }

    private byte[] getCertificate(String key) {
        if (isEmpty() || isFrozen() || isExpired() || get(key).isEmpty()) {
            return null;
        }
        return Base64.decode(get(key), Base64.DEFAULT);
    }
}
