/*
 * Colour helpers: resource lookup, the status bar colour and the theme's primary colour.
 */
package it.zendetro.maggioliutility.smasini_library;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public class ColorUtility {

    public static int getColor(int colorRes, Context ctx) {
        return ContextCompat.getColor(ctx, colorRes);
    }

    /**
     * The status bar colour exists only from API 21.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // On earlier versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * colorPrimary of the context's theme, 0 when the theme has none.
     */
    public static int getThemePrimaryColor(Context ctx) {
        TypedValue value = new TypedValue();
        // resolveAttribute with true follows references, so data holds the final colour value.
        if (ctx.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)) {
            return value.data;
        }
        return 0;
    }
}
