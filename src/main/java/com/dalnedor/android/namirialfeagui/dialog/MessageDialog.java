/*
 * Builds and shows a themed AlertDialog with a title, a message and an icon chosen from the type.
 * Each shorter show overload fills in nulls and calls on toward the full one. The full one uses
 * the system OK label when no positive text is given and adds a negative button only for non-empty
 * text.
 */
package com.dalnedor.android.namirialfeagui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AlertDialog;

import com.dalnedor.android.namirialfeagui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageDialog {

    public static final int TYPE_ERROR = -1;
    public static final int TYPE_INFO = 0;
    public static final int TYPE_WARN = 1;

    @IntDef(value = { TYPE_ERROR, TYPE_INFO, TYPE_WARN })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type { }

    public static AlertDialog show(Context context, @Type int type, String title, String message) {
        return show(context, type, title, message, null);
    }

    public static AlertDialog show(Context context, @Type int type, String title, String message, DialogInterface.OnClickListener listener) {
        // Null labels give a single OK button, wired to listener.
        return show(context, type, title, message, null, null, listener);
    }

    public static AlertDialog show(Context context, @Type int type, String title, String message, String positive, DialogInterface.OnDismissListener dismissListener) {
        // No click listener is set here; only dismissListener learns that the dialog closed.
        return show(context, type, title, message, positive, null, null, dismissListener);
    }

    public static AlertDialog show(Context context, @Type int type, String title, String message, String positive, String negative, DialogInterface.OnClickListener listener) {
        return show(context, type, title, message, positive, negative, listener, null);
    }

    public static AlertDialog show(Context context, @Type int type, String title, String message, String positive, String negative, DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DalnedorFEAGUIMessageDialogStyle);

        builder.setTitle(title);
        builder.setMessage(message);

        if (positive == null || positive.equals("")) {
            positive = context.getString(android.R.string.ok);
        }
        builder.setPositiveButton(positive, listener);
        if (negative != null && !negative.equals("")) {
            // Both buttons share listener, which tells them apart by which, such as
            // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
            builder.setNegativeButton(negative, listener);
        }

        // Info is also the fallback for any int outside the three constants, because @IntDef is
        // only checked at source level.
        int drawableId = R.drawable.ic_namirialfeagui_message_info;
        switch (type) {
            case TYPE_ERROR:
                drawableId = R.drawable.ic_namirialfeagui_message_error;
                break;
            case TYPE_INFO:
                drawableId = R.drawable.ic_namirialfeagui_message_info;
                break;
            case TYPE_WARN:
                drawableId = R.drawable.ic_namirialfeagui_message_warn;
                break;
        }

        if (dismissListener != null) {
            builder.setOnDismissListener(dismissListener);
        }


        builder.setIcon(drawableId);

        // builder.show creates and displays the dialog and returns it, so callers can dismiss it
        // later.
        return builder.show();
    }

}
