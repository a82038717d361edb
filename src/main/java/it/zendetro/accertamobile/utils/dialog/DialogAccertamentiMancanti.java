/*
 * Shows a two-button MaterialDialog built from the popup_accertamenti_mancanti layout, with the
 * message placed in that layout's text view. The OK button has the id
 * ok_button_scarica_accertamenti and the cancel button has the id cancel_button_prosegui. Both
 * buttons run the caller's listener when one is given and always dismiss afterwards.
 */
package it.zendetro.accertamobile.utils.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import it.zendetro.accertamobile.R;

public class DialogAccertamentiMancanti {

    public static void show(Context context, String title, final View.OnClickListener listenerOk, final View.OnClickListener listenerKo) {

        final MaterialDialog dialog = new MaterialDialog.Builder(context).titleColorRes(R.color.primary_color)
                .titleGravity(GravityEnum.CENTER)
                .customView(R.layout.popup_accertamenti_mancanti, false).build();

        TextView textView = (TextView) dialog.getCustomView().findViewById(R.id.text_popup_accertamenti_mancanti);
        textView.setText(title);

        Button ok = dialog.getCustomView().findViewById(R.id.ok_button_scarica_accertamenti);
        Button ko = dialog.getCustomView().findViewById(R.id.cancel_button_prosegui);

        // A null listener still leaves a working button that only closes the popup.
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

        if (listenerKo != null) {
            // The caller's cancel listener is wrapped so the dialog also closes afterwards, unlike
            // AccertaDialog.show, where it is attached as is.
            ko.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listenerKo.onClick(view);
                    dialog.dismiss();
                }
            });
        } else {
            ko.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();

    }

}
