package it.zendetro.maggioliutility.base.tracker;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Knows which tracked activity is the current one and whether it is in the foreground.
 */
public class ActivitiesTracker {

    private static ActivitiesTracker instance;

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private boolean resumed = false;

    public static synchronized ActivitiesTracker getInstance() {
        if (instance == null) instance = new ActivitiesTracker();
        return instance;
    }

    private ActivitiesTracker() {
    }

    void activityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        resumed = true;
    }

    void activityPaused(Activity activity) {
        if (currentActivity.get() == activity) resumed = false;
    }

    void activityDestroyed(Activity activity) {
        if (currentActivity.get() == activity) currentActivity = new WeakReference<>(null);
    }

    /**
     * The last resumed tracked activity, also while the app is in the background.
     */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public boolean isAppOpen() {
        return resumed && currentActivity.get() != null;
    }

    /**
     * True when the app is open on an activity of class c; with an extra, only if one of the
     * activity's intent extras has that value.
     */
    public boolean checkIfActivityIsOpen(Class c, String extra) {
        Activity activity = currentActivity.get();
        if (c == null || activity == null || !isAppOpen() || activity.getClass() != c) return false;
        return extra == null || hasValue(activity.getIntent().getExtras(), extra);
    }

    /**
     * True when the open activity shows a fragment of class c; with an extra, only if its tag or
     * one of its arguments has that value.
     */
    public boolean checkIfFragmentIsOpen(Class c, String extra) {
        Activity activity = currentActivity.get();
        if (c == null || !(activity instanceof FragmentActivity) || !isAppOpen()) return false;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == c && fragment.isVisible()) {
                if (extra == null || extra.equals(fragment.getTag()) || hasValue(fragment.getArguments(), extra)) return true;
            }
        }
        return false;
    }

    private static boolean hasValue(Bundle bundle, String value) {
        if (bundle == null) return false;
        for (String key : bundle.keySet()) {
            if (value.equals(String.valueOf(bundle.get(key)))) return true;
        }
        return false;
    }
}
