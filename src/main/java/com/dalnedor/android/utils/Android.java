package com.dalnedor.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Android {

    /** Screen densities in dots per inch. */
    public enum DPI {
        LDPI(120), MDPI(160), HDPI(240), XHDPI(320), XXHDPI(480), XXXHDPI(640);

        private final float value;

        DPI(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }

    /** Mean of the horizontal and vertical physical density of the screen. */
    public static float getDpiXY(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (metrics.xdpi + metrics.ydpi) / 2f;
    }

    public static void hideWindow(Dialog dialog) {
        if (dialog != null) {
            setWindowVisible(dialog.getWindow(), false);
        }
    }

    public static void showWindow(Dialog dialog) {
        if (dialog != null) {
            setWindowVisible(dialog.getWindow(), true);
        }
    }

    public static void hideWindow(Activity activity) {
        setWindowVisible(activity.getWindow(), false);
    }

    public static void showWindow(Activity activity) {
        setWindowVisible(activity.getWindow(), true);
    }

    private static void setWindowVisible(Window window, boolean visible) {
        if (window != null) {
            window.getDecorView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Keeps the current orientation until unlockOrientation. */
    public static void lockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void setKeepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void clearKeepScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Lets the user pick a document; a null mime accepts any type. */
    public static void pickFile(Activity activity, int requestCode, String mime, String title) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mime != null ? mime : "*/*");
        activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }

    /** Content of the picked document, or null when it cannot be read. */
    public static byte[] pickFileHandleResult(Activity activity, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks the user where to create a document of the given type. With addExtension the type's
     * extension is appended to the proposed name.
     */
    public static void createFile(Activity activity, String fileName, Mime.TYPE type, int requestCode, boolean addExtension) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type.getValue());
        intent.putExtra(Intent.EXTRA_TITLE, addExtension ? fileName + type.getExtension() : fileName);
        activity.startActivityForResult(intent, requestCode);
    }

    public static Uri createFileHandleResultGetUri(Activity activity, Intent data) {
        return data != null ? data.getData() : null;
    }
}
