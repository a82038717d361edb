/*
 * Shows a themed AlertDialog that lists plain strings, one per row, and passes the listener the
 * tapped row's index as which. A null or empty title leaves the title area out.
 */
package com.dalnedor.android.namirialfeagui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.dalnedor.android.namirialfeagui.R;

public class ListDialog {

    public static AlertDialog show(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DalnedorFEAGUIMessageDialogStyle);

        if (title != null && !title.equals("")) {
            builder.setTitle(title);
        }

        ListAdapter la = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        builder.setAdapter(la, listener);

        return builder.show();
    }

}
