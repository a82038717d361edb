/*
 * Holds one activity and one set of permissions. checkIfNeedAskPermission either asks the system
 * or calls the listener straight away. The activity must forward its permission results to
 * onPermissionAccepted, so that the listener also hears about grants given in the system dialog.
 */
package it.zendetro.maggioliutility.smasini_library;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks the runtime permissions of one feature and tells the listener once all are granted.
 */
public class PermissionHelper {

    /**
     * The fixed code lets onPermissionAccepted ignore results of requests made with other codes by
     * the same activity.
     */
    private static final int PERMISSION_REQUEST_CODE = 501;

    private Activity activity;
    private String[] permissions;
    private PermissionListener permissionListener;

    public PermissionHelper(Activity activity, String[] permissions) {
        this(activity, permissions, null);
    }

    public PermissionHelper(Activity activity, String[] permissions, PermissionListener permissionListener) {
        this.activity = activity;
        this.permissions = permissions;
        this.permissionListener = permissionListener;
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public boolean havePermissions() {
        // Every permission must be granted, and an empty array counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void askPermissions() {
        // Below API 23 permissions are granted at install, so nothing is asked and no result ever
        // comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Asks only what is missing; with everything granted the listener is told at once.
     */
    public void checkIfNeedAskPermission() {
        if (!havePermissions()) {
            askPermissions();
        } else if (permissionListener != null) {
            permissionListener.onPermissionGranted();
        }
    }

    /**
     * To be called from the activity's onRequestPermissionsResult.
     */
    public void onPermissionAccepted(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted, so it counts as no answer.
        if (requestCode != PERMISSION_REQUEST_CODE || grantResults.length == 0) return;
        // One denial is enough: {GRANTED, DENIED} returns without calling the listener.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        if (permissionListener != null) permissionListener.onPermissionGranted();
    }

    public interface PermissionListener {
        void onPermissionGranted();
    }
}
