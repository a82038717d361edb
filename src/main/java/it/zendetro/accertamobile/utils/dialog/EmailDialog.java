/*
 * Shows a dialog whose text field is filled with the given email text, with a label naming the
 * current address from CurrentEmail rendered as HTML. OK saves the typed text into CurrentEmail,
 * then runs listenerOk and closes the dialog. Cancel only closes it.
 */
package it.zendetro.accertamobile.utils.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.utils.CurrentEmail;

public class EmailDialog {


    public static void show(final Context context, final String email, final View.OnClickListener listenerOk){

        final MaterialDialog dialog =
                new MaterialDialog.Builder(context)
                        .titleColorRes(R.color.primary_color)
                        .titleGravity(GravityEnum.CENTER)
                        .customView(R.layout.popup_invia_email, false)
                        .build();

        final EditText text = (EditText)dialog.getCustomView().findViewById(R.id.text_popup);
        text.setText(email);

        TextView textInviaA = (TextView)dialog.getCustomView().findViewById(R.id.popup_email_invia_a_text);
        // label_invia_a is a format string whose placeholder receives the current address.
        textInviaA.setText(Html.fromHtml(String.format(context.getString(R.string.label_invia_a), CurrentEmail.getInstance().getEmail())));

        Button ok = (Button)dialog.getCustomView().findViewById(R.id.ok_button);
        Button cancel = (Button)dialog.getCustomView().findViewById(R.id.cancel_popup);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the listener runs so the listener can read the edited text from
                // CurrentEmail.
                CurrentEmail.getInstance().setText(text.getText().toString());
                // listenerOk has no null check here, so callers must pass one.
                listenerOk.onClick(v);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
