/*
 * Static helpers that query screen size, resource configuration and installed packages, plus an
 * orientation lock that builds on the tablet check.
 */
package it.zendetro.maggioliutility.smasini_library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import it.zendetro.maggioliwebserver.R;

public class OtherUtility {

    public static boolean isTablet(Context ctx) {
        // smallestScreenWidthDp is the shorter screen side and does not change with rotation, so a
        // device 411dp wide is a phone in both orientations.
        return ctx.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context ctx) {
        // The answer comes from a resource bool, so resource qualifiers decide it rather than a
        // measurement.
        return ctx.getResources().getBoolean(R.bool.is_landscape);
    }

    public static boolean isAppInstalled(Context ctx, String uri) {
        PackageManager pm = ctx.getPackageManager();
        boolean app_installed = false;
        try {
            // uri is treated as a package name. The lookup throws NameNotFoundException when it is
            // absent, which yields false.
            pm.getApplicationInfo(uri, 0);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static String getPathData(Context ctx, String uri) {
        PackageManager pm = ctx.getPackageManager();
        // Callers get an empty path rather than null when the package lookup fails.
        String path = "";
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(uri, 0);
            path = appInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static void setOrientationPortraitPhoneLandscapeTablet(Activity activity) {
        if (isTablet(activity))
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
