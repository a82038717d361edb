/*
 * Shows a MaterialDialog whose layout is supplied by the caller, filling a message and the text of
 * both buttons. The layout must contain views with the ids text_custom_btn_popup, ok_button and
 * cancel_button. Each button runs the caller's listener when one is given and then always
 * dismisses.
 */
package it.zendetro.accertamobile.utils.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import it.zendetro.accertamobile.R;

public class CustomBtnTextDialog {

    public static void show(Context context, int custom_view, String title, String m_ok_btn_text, String m_cancel_btn_text, final View.OnClickListener listenerOk, final View.OnClickListener listenerKo) {

        final MaterialDialog dialog = new MaterialDialog.Builder(context).titleColorRes(R.color.primary_color)
                .titleGravity(GravityEnum.CENTER)
                .customView(custom_view, false).build();
        // Touching outside does not close the dialog, so the user has to choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);

        TextView textView = (TextView) dialog.getCustomView().findViewById(R.id.text_custom_btn_popup);
        textView.setText(title);

        Button ok = dialog.getCustomView().findViewById(R.id.ok_button);
        Button ko = dialog.getCustomView().findViewById(R.id.cancel_button);
        // Button labels come from the arguments, so passing null leaves the button without a
        // label.
        ok.setText(m_ok_btn_text);
        ko.setText(m_cancel_btn_text);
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

            // Unlike AccertaDialog, cancel is wrapped so the dialog closes after the caller's
            // listener runs.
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
