package com.dalnedor.android.utils;

import android.content.Context;
import android.util.TypedValue;

public class Dimension {

    /** Tablets are screens whose smallest side is at least 600dp. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getPixelFromDP(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static float getDPFromPixels(Context context, float pixels) {
        return pixels / context.getResources().getDisplayMetrics().density;
    }
}
