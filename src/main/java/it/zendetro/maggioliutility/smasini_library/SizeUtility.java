/*
 * Converts dp to pixels by screen density; 10 dp at density 2 gives 20 px.
 */
package it.zendetro.maggioliutility.smasini_library;

import android.content.Context;

public class SizeUtility {

    public static float convertDpToPixel(float dp, Context ctx) {
        return dp * ctx.getResources().getDisplayMetrics().density;
    }
}
