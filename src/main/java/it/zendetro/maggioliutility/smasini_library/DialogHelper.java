/*
 * Shows simple AlertDialogs: a confirmation that runs a listener on OK, and an alert that only
 * informs.
 */
package it.zendetro.maggioliutility.smasini_library;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogHelper {

    /**
     * Asks for confirmation: OK runs onOk, Annulla only closes.
     */
    public static void warning(Context ctx, String title, String msg, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void alert(Context ctx, String title, String msg) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
