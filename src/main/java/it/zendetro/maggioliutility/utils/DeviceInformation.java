package it.zendetro.maggioliutility.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.UUID;

/**
 * Facts about this device and app sent to the web service: the mobile id and the app version.
 */
public class DeviceInformation {

    private static final String MOBILE_ID_PREFS_KEY = "device_information_mobile_id";

    private static DeviceInformation instance;

    private String mobileId;

    public static DeviceInformation getInstance() {
        if (instance == null) {
            instance = new DeviceInformation();
        }
        return instance;
    }

    /**
     * The device's ANDROID_ID; without one, an id made once and kept in the preferences.
     */
    public String getMobileId() {
        if (mobileId == null) {
            Context context = AppConfigurator.getInstance().getContext();
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.isEmpty()) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                id = prefs.getString(MOBILE_ID_PREFS_KEY, null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    prefs.edit().putString(MOBILE_ID_PREFS_KEY, id).apply();
                }
            }
            mobileId = id;
        }
        return mobileId;
    }

    public String getAppVersion() {
        Context context = AppConfigurator.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
