/*
 * Shows a two-button confirmation whose body is the text format string with every %s filled by
 * account, rendered as HTML. The cancel button is relabelled to log in with that account. Each
 * button runs its listener when one is given and then dismisses the dialog; with a null listener
 * it only dismisses.
 */
package it.zendetro.accertamobile.utils.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import it.zendetro.accertamobile.R;

public class ForzaEsitiDialog {


    public static void show(final Context context, String text, String account, final View.OnClickListener listenerOk, final View.OnClickListener listenerCancel){

        final MaterialDialog dialog =
                new MaterialDialog.Builder(context)
                        .titleColorRes(R.color.primary_color)
                        .titleGravity(GravityEnum.CENTER)
                        .customView(R.layout.popup_forza_esiti, false)
                        .build();

        TextView titleText = (TextView) dialog.getCustomView().findViewById(R.id.text_popup_forza_esiti);
        // The account is passed three times, so text may hold up to three %s; for account X, "%s
        // and %s" gives "X and X", while four placeholders would throw
        // MissingFormatArgumentException.
        titleText.setText(Html.fromHtml(String.format(text, account, account, account)));

        Button ok = (Button)dialog.getCustomView().findViewById(R.id.ok_button_forza_esiti);
        Button cancel = (Button)dialog.getCustomView().findViewById(R.id.cancel_forza_esiti_popup);
        // The label is fixed Italian text with the account appended, and does not come from a
        // resource.
        cancel.setText(String.format("Accedi con %s", account));
        // The dismiss comes after the listener, so the dialog is still open while the listener
        // runs.
        if (listenerOk != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listenerOk.onClick(v);
                    dialog.dismiss();
                }
            });
        } else {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (listenerCancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listenerCancel.onClick(v);
                    dialog.dismiss();
                }
            });
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }
}
