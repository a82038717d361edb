/*
 * Asks the user for a fixed set of runtime permissions on behalf of an activity and reports the
 * outcome through a listener that can also hear a rejection. The constructor picks a random
 * request code for the instance. checkIfNeedAskPermission either requests the permissions or
 * reports success at once, using havePermissions from the parent class. The activity must pass its
 * permission-result callback into onPermissionResult, which reacts only to this instance's request
 * code.
 */
package it.zendetro.accertamobile;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import it.zendetro.maggioliutility.smasini_library.PermissionHelper;

import java.util.Random;

public class CustomPermissionHelper extends PermissionHelper {
    private Activity activity;
    private final int MY_CUSTOM_REQUEST_CODE;
    protected CustomPermissionListener customPermissionListener;
    private String[] permissions;

    public CustomPermissionHelper(Activity activity,String[] permissions, CustomPermissionListener customPermissionListener) {
        super(activity,permissions,customPermissionListener);
        this.permissions = permissions;
        this.activity = activity;
        this.customPermissionListener = customPermissionListener;
        // The code falls in the range 0 to 499 and is fixed per instance, so results carrying
        // another request's code are ignored in onPermissionResult.
        MY_CUSTOM_REQUEST_CODE = new Random().nextInt(500);
    }

    public CustomPermissionHelper(Activity activity, String[] permissions) {
        this(activity,permissions,null);
    }

    /**
     * Richiede i permessi all'utente
     */
    @Override
    public void askPermissions() {
        // Below API 23 nothing is requested and no listener method is called.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            ActivityCompat.requestPermissions(activity, permissions, MY_CUSTOM_REQUEST_CODE);
        }
    }


    @Override
    public void checkIfNeedAskPermission() {
        if(!havePermissions()) {
            // se non ho i permessi li richiedo!
            askPermissions();
        } else {
            // ho già i permessi
            if(customPermissionListener != null)
                customPermissionListener.onPermissionGranted();
        }
    }

    /**
     * Gestisce il risultato della richiesta di permessi
     */
    public void onPermissionResult(int requestCode, @NonNull int[] grantResults) {
        // An empty grantResults array, which comes from an interrupted request, produces no
        // callback at all.
        if (requestCode == MY_CUSTOM_REQUEST_CODE && grantResults.length > 0 && customPermissionListener != null){
            if(hasAllPermissionsGranted(grantResults))
                customPermissionListener.onPermissionGranted();
            else
                customPermissionListener.onPermissionRejected();
        }
    }

    /**
     * Verifica che tutti i permessi richiesti siano stati concessi
     */
    public boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // A single denial makes the whole request fail; for example, results of granted and denied
        // return false.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public void setCustomPermissionListener(CustomPermissionListener customPermissionListener) {
        this.customPermissionListener = customPermissionListener;
    }

    /**
     * Extends the parent's listener so callers also learn of a refusal, not only of a grant.
     */
    public interface CustomPermissionListener extends PermissionListener{
        public void onPermissionRejected();
    }
}
