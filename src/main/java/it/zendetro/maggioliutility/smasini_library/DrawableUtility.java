/*
 * Loads a drawable resource through ContextCompat, which uses the right call for each API level.
 */
package it.zendetro.maggioliutility.smasini_library;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableUtility {

    public static Drawable getDrawable(Context ctx, int res) {
        return ContextCompat.getDrawable(ctx, res);
    }
}
