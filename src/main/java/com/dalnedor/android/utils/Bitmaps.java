package com.dalnedor.android.utils;

import android.graphics.Bitmap;

public class Bitmaps {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
