package it.zendetro.maggioliutility.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import it.zendetro.maggioliutility.enums.ActvityOrientation;
import it.zendetro.maggioliutility.smasini_library.OtherUtility;

public class OrientationHelper {

    /**
     * Locks the activity to the configured orientation; FREE (or none) leaves it as it is.
     */
    public static void lockOrientation(Activity activity, ActvityOrientation orientation) {
        if (orientation == null) return;
        switch (orientation) {
            case PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case LANDSCAPE:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case PORTSMARTLANDTABLET:
                OtherUtility.setOrientationPortraitPhoneLandscapeTablet(activity);
                break;
            default:
                break;
        }
    }
}
