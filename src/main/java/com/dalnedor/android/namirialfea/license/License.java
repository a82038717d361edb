/*
 * Keeps the device's licences in private SharedPreferences as a JSON array of records, together
 * with the time of the service's last stored answer. getLicenseData runs a blocking check with the
 * service when that answer is older than the check period. requireLicense and recoveryLicense send
 * their request on a new thread and report a LicenseTaskEndStatus to the listener on the main
 * thread. Every request goes through the synchronized request method of the one shared instance,
 * so requests run one at a time and each stores its answer before the next starts.
 */
package com.dalnedor.android.namirialfea.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.dalnedor.android.connection.WSHelper;
import com.dalnedor.android.namirialfeagui.R;
import com.dalnedor.android.utils.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's FEA licence, kept as the licence service granted it. The service (URL in
 * R.string.dalnedor_fea_license_url) gets an XML &lt;LicenseRequest&gt; with Operation (check,
 * require, recovery), MachineID and the operation's data, and answers a &lt;LicenseResponse&gt;
 * with Status (0 granted, any other value refused), Message and, when granted, one &lt;License&gt;
 * element per licence. A refused check removes the stored licences.
 */
public class License {

    private static final String TAG = "License";
    private static final String PREFERENCES = "dalnedor_fea_license";
    /**
     * JSON array text of the licence records; each record holds the child elements of one License
     * element as name-value pairs.
     */
    private static final String KEY_LICENSES = "licenses";
    /**
     * Milliseconds since the epoch of the last stored answer; a refused require or recovery leaves
     * it unchanged.
     */
    private static final String KEY_LAST_CHECK = "lastCheck";

    private static License instance;

    /**
     * Application context, so the shared instance keeps no Activity alive.
     */
    private final Context mContext;
    // Default value = seven days
    private long mCheckPeriod = 604_800_000L;
    /**
     * Only one listener is held at a time; it is read when a result is delivered, not when the
     * task starts.
     */
    private OnLicenseTaskEndListener mListener;

    public interface OnLicenseTaskEndListener {
        void onLicenseTaskEnd(LicenseTaskEndStatus status);
    }

    /**
     * Outcome of a require or recovery task; getValue gives its number, from 0 to 4.
     */
    public enum LicenseTaskEndStatus {
        OK(0, "Licenza attivata"),
        LICENSE_RECOVERED(1, "Licenza recuperata"),
        LICENSE_REFUSED(2, "Licenza non concessa dal servizio licenze"),
        CONNECTION_ERROR(3, "Servizio licenze non raggiungibile"),
        INVALID_RESPONSE(4, "Risposta del servizio licenze non valida");

        private final int value;
        private final String message;

        LicenseTaskEndStatus(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    private License(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is kept; later contexts are ignored.
     */
    public static synchronized License getInstance(Context context) {
        if (instance == null) {
            instance = new License(context);
        }
        return instance;
    }

    /**
     * In milliseconds; 0 makes every getLicenseData call check with the service.
     */
    public void setCheckPeriod(long checkPeriod) {
        mCheckPeriod = checkPeriod;
    }

    public void setOnLicenseTaskEndListener(OnLicenseTaskEndListener listener) {
        mListener = listener;
    }

    private SharedPreferences preferences() {
        return mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private String getMachineID() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without an ANDROID_ID the request carries an empty MachineID.
        return id != null ? id : "";
    }

    /** Records of the stored licences, first the one used in single-licence mode. */
    public JSONArray getStoredLicenses() {
        try {
            // Unreadable stored text counts as no licence rather than as an error.
            return new JSONArray(preferences().getString(KEY_LICENSES, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * The stored licence, checked first with the licence service once the check period has passed
     * since its last answer. May block: call it off the UI thread.
     */
    public LicenseData getLicenseData() {
        // With no stored check the last time reads as 0, so the first call checks. With a period
        // of one day, an answer 25 hours old triggers a check.
        if (System.currentTimeMillis() - preferences().getLong(KEY_LAST_CHECK, 0) >= mCheckPeriod) {
            JSONArray stored = getStoredLicenses();
            Map<String, String> data = new LinkedHashMap<>();
            // The check sends the first record's LicenseCode, or an empty code when nothing is
            // stored.
            data.put("LicenseCode", stored.length() > 0 ? stored.optJSONObject(0).optString("LicenseCode") : "");
            try {
                // A granted check replaces the records and a refused one clears them; either way
                // the records are read again below.
                request("check", data);
            } catch (Exception e) {
                // The stored licence stays as it is until the service answers
                Log.w(TAG, "Licence check failed: " + e);
            }
        }
        // Read again because the check may have replaced or cleared the records.
        JSONArray stored = getStoredLicenses();
        // A null record is passed when no licence is stored.
        return new LicenseData(stored.length() > 0 ? stored.optJSONObject(0) : null, getMachineID());
    }

    /** Asks the service for a licence with the form's data; the listener hears the end on the UI thread. */
    public void requireLicense(RequireLicenseData data) {
        runTask("require", data.values, LicenseTaskEndStatus.OK);
    }

    /** Asks the service for the licence of a promo code again. */
    public void recoveryLicense(String promoCode) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(RequireLicenseData.KEY_PROMO_CODE, promoCode);
        // Recovery sends the promo code as its only data, next to Operation and MachineID.
        runTask("recovery", data, LicenseTaskEndStatus.LICENSE_RECOVERED);
    }

    private void runTask(final String operation, final Map<String, String> data, final LicenseTaskEndStatus granted) {
        // Bound to the main looper, so runTask may be called from any thread and the listener
        // still runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                LicenseTaskEndStatus status;
                // A granted answer gives the status passed in (OK or LICENSE_RECOVERED) and a
                // refused one gives LICENSE_REFUSED. An IOException gives CONNECTION_ERROR, and
                // any other failure, such as a malformed answer, gives INVALID_RESPONSE.
                try {
                    status = request(operation, data) ? granted : LicenseTaskEndStatus.LICENSE_REFUSED;
                } catch (IOException e) {
                    status = LicenseTaskEndStatus.CONNECTION_ERROR;
                } catch (Exception e) {
                    status = LicenseTaskEndStatus.INVALID_RESPONSE;
                }
                // Copied into a final local so that the posted Runnable can read it.
                final LicenseTaskEndStatus result = status;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onLicenseTaskEnd(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends one request and stores its answer: the granted licences, or none when refused.
     * Returns true when granted.
     */
    private synchronized boolean request(String operation, Map<String, String> data) throws Exception {
        WSHelper helper = new WSHelper();
        Element request = helper.createElement("LicenseRequest");
        helper.addChild(request, "Operation", operation, false);
        helper.addChild(request, "MachineID", getMachineID(), false);
        // The children follow Operation and MachineID in the map's insertion order.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            helper.addChild(request, entry.getKey(), entry.getValue(), false);
        }
        // Blocks until the service answers.
        Element response = helper.post(mContext.getString(R.string.dalnedor_fea_license_url), request);

        Integer status = WSHelper.getInteger(response, "Status", true);
        JSONArray licenses = new JSONArray();
        // A null Status would make this unboxing throw, which callers treat as a failed request.
        if (status == 0) {
            // Searches every descendant, so License elements at any depth count.
            NodeList nodes = response.getElementsByTagName("License");
            for (int i = 0; i < nodes.getLength(); i++) {
                JSONObject record = new JSONObject();
                NodeList fields = nodes.item(i).getChildNodes();
                for (int j = 0; j < fields.getLength(); j++) {
                    // Only element children become keys, each with its text, and a repeated name
                    // keeps the last value. For example, a License holding LicenseCode X gives
                    // {"LicenseCode":"X"}.
                    if (fields.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        record.put(fields.item(j).getNodeName(), fields.item(j).getTextContent());
                    }
                }
                licenses.put(record);
            }
        } else {
            Log.w(TAG, "Licence " + operation + " refused: " + WSHelper.getString(response, "Message", false));
        }
        // A refused require or recovery leaves the stored licences alone; a refused check drops them
        if (status == 0 || "check".equals(operation)) {
            // Replaces all stored records at once, so a granted require drops licences that the
            // answer does not list; apply writes in the background.
            preferences().edit().putString(KEY_LICENSES, licenses.toString())
                    .putLong(KEY_LAST_CHECK, System.currentTimeMillis()).apply();
        }
        return status == 0;
    }

    /** The data of a licence request, from the request form and the licence file. */
    public static class RequireLicenseData {

        /**
         * Also the key of the recovery request.
         */
        static final String KEY_PROMO_CODE = "PromoCode";
        /**
         * Only these keys and INVOICE_KEYS are taken from a licence file.
         */
        private static final String[] USER_KEYS = {"UserName", "UserResidenceAddress", "UserResidenceCity",
                "UserResidenceProvince", "UserResidenceCountry", "UserResidenceZipCode", "UserSocialNumber",
                "UserTels", "UserCompanyName", "UserCompanyVAT", "UserMailAddress", "UserMailPECAddress"};
        /**
         * Also the fields that hasInvoiceData looks at and that invoicing makes mandatory.
         */
        private static final String[] INVOICE_KEYS = {"InvoiceName", "InvoiceVAT", "InvoiceAddress",
                "InvoiceZipCode", "InvoiceCountry", "InvoiceProvince", "InvoiceCity", "InvoiceMailPEC", "InvoiceTels"};

        public enum PromoCodeFromLicenseResult {
            OK("Codice promozionale letto"),
            EMPTY("Il file di licenza e' vuoto"),
            INVALID("Il file di licenza non e' valido"),
            NO_PROMOCODE("Il file di licenza non contiene il codice promozionale");

            private final String message;

            PromoCodeFromLicenseResult(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }

        /**
         * Insertion order is kept, so the request's children follow the order in which the values
         * were first set.
         */
        final Map<String, String> values = new LinkedHashMap<>();

        public String get(String key) {
            String value = values.get(key);
            // Unset keys read as an empty string.
            return value != null ? value : "";
        }

        public void setUserName(String value) { values.put("UserName", value); }
        public void setUserResidenceAddress(String value) { values.put("UserResidenceAddress", value); }
        public void setUserResidenceCity(String value) { values.put("UserResidenceCity", value); }
        public void setUserResidenceProvince(String value) { values.put("UserResidenceProvince", value); }
        public void setUserResidenceCountry(String value) { values.put("UserResidenceCountry", value); }
        public void setUserResidenceZipCode(String value) { values.put("UserResidenceZipCode", value); }
        public void setUserSocialNumber(String value) { values.put("UserSocialNumber", value); }
        public void setUserTels(String value) { values.put("UserTels", value); }
        public void setUserCompanyName(String value) { values.put("UserCompanyName", value); }
        public void setUserCompanyVAT(String value) { values.put("UserCompanyVAT", value); }
        public void setUserMailAddress(String value) { values.put("UserMailAddress", value); }
        public void setUserMailPECAddress(String value) { values.put("UserMailPECAddress", value); }
        public void setInvoiceName(String value) { values.put("InvoiceName", value); }
        public void setInvoiceVAT(String value) { values.put("InvoiceVAT", value); }
        public void setInvoiceAddress(String value) { values.put("InvoiceAddress", value); }
        public void setInvoiceZipCode(String value) { values.put("InvoiceZipCode", value); }
        public void setInvoiceCountry(String value) { values.put("InvoiceCountry", value); }
        public void setInvoiceProvince(String value) { values.put("InvoiceProvince", value); }
        public void setInvoiceCity(String value) { values.put("InvoiceCity", value); }
        public void setInvoiceMailPEC(String value) { values.put("InvoiceMailPEC", value); }
        public void setInvoiceTels(String value) { values.put("InvoiceTels", value); }

        public String getPromoCode() {
            return get(KEY_PROMO_CODE);
        }

        public PromoCodeFromLicenseResult setPromoCodeFromLicenseString(String licenseString) {
            // Takes the user and invoice data too.
            return setPromoCodeFromLicenseString(licenseString, true);
        }

        /**
         * Reads a licence file: a JSON object with PromoCode and optionally the user and invoice
         * data under the same names as the request (UserName, InvoiceVAT, ...). With fillData the
         * data found replaces the current one, otherwise only the promo code is taken.
         */
        public PromoCodeFromLicenseResult setPromoCodeFromLicenseString(String licenseString, boolean fillData) {
            // On EMPTY, INVALID and NO_PROMOCODE the stored values are left unchanged.
            if (licenseString == null || licenseString.trim().isEmpty()) {
                return PromoCodeFromLicenseResult.EMPTY;
            }
            JSONObject json;
            try {
                // Text that is not a JSON object gives INVALID.
                json = new JSONObject(licenseString.trim());
            } catch (JSONException e) {
                return PromoCodeFromLicenseResult.INVALID;
            }
            // optString gives "" for a missing key, so a missing PromoCode and an empty one both
            // give NO_PROMOCODE.
            if (json.optString(KEY_PROMO_CODE).isEmpty()) {
                return PromoCodeFromLicenseResult.NO_PROMOCODE;
            }
            values.put(KEY_PROMO_CODE, json.optString(KEY_PROMO_CODE));
            if (fillData) {
                // Unknown keys are skipped; a known key present with an empty value clears the
                // value set before.
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (isKnown(key, USER_KEYS) || isKnown(key, INVOICE_KEYS)) {
                        values.put(key, json.optString(key));
                    }
                }
            }
            return PromoCodeFromLicenseResult.OK;
        }

        /**
         * Linear search over the short fixed key lists.
         */
        private static boolean isKnown(String key, String[] keys) {
            for (String k : keys) {
                if (k.equals(key)) {
                    return true;
                }
            }
            return false;
        }

        public boolean hasInvoiceData() {
            // True as soon as any invoice field is filled.
            for (String key : INVOICE_KEYS) {
                if (!get(key).isEmpty()) {
                    return true;
                }
            }
            return false;
        }

        /** Name and one of e-mail and PEC are needed, and every invoice field when invoicing. */
        public boolean isDataUserInvoiceValid(boolean invoiceEnabled) {
            // For example, a name with only a PEC address passes, while a name with neither
            // address fails.
            boolean valid = !get("UserName").isEmpty()
                    && (!get("UserMailAddress").isEmpty() || !get("UserMailPECAddress").isEmpty());
            if (invoiceEnabled) {
                // Once false, valid stays false; every invoice field must be non-empty.
                for (String key : INVOICE_KEYS) {
                    valid = valid && !get(key).isEmpty();
                }
            }
            return valid;
        }

        public boolean isDataValid(boolean invoiceEnabled) {
            // Also needs the promo code to pass Strings.isNotNullOrEmptyAND.
            return isDataUserInvoiceValid(invoiceEnabled) && Strings.isNotNullOrEmptyAND(getPromoCode());
        }
    }
}
