/*
 * Builds and shows MaterialDialog confirmation popups from the shared custom_popup layout, with
 * the message placed in the layout's text view rather than the dialog title. show hides the
 * layout's checkbox row and showWithCheckBox fills and shows it. In both methods, OK runs the
 * caller's listener (if any) and then dismisses. The cancel button's handling depends on which
 * listeners are passed.
 */
package it.zendetro.accertamobile.utils.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import it.zendetro.accertamobile.R;

public class AccertaDialog {

    public static void show(Context context, String title, final View.OnClickListener listenerOk, final View.OnClickListener listenerKo) {

        final MaterialDialog dialog = new MaterialDialog.Builder(context).titleColorRes(R.color.primary_color)
                .titleGravity(GravityEnum.CENTER)
                .customView(R.layout.custom_popup, false).build();

        TextView textView = (TextView) dialog.getCustomView().findViewById(R.id.text_popup);
        textView.setText(title);

        Button ok = dialog.getCustomView().findViewById(R.id.ok_button);
        Button ko = dialog.getCustomView().findViewById(R.id.cancel_popup);

        // The caller's listener runs before dismiss, so it can still read the dialog's views.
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
            // The caller's cancel listener is attached directly, without a wrapper, so the dialog
            // stays open unless that listener closes it.
            ko.setOnClickListener(listenerKo);
        } else {
            if(listenerOk==null){
                // With neither listener given, the popup is informational: only OK remains, and it
                // just dismisses.
                ko.setVisibility(View.GONE);
            }else {
                ko.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }
        // The layout is shared with showWithCheckBox, so the checkbox row must be hidden
        // explicitly here.
        dialog.getCustomView().findViewById(R.id.layout_check_popup).setVisibility(View.GONE);
        dialog.show();
    }

    public static void showWithCheckBox(Context context, String title, final View.OnClickListener listenerOk, final View.OnClickListener listenerKo,
                                        String checkboxText, final CompoundButton.OnCheckedChangeListener listenerCheckbox) {

        final MaterialDialog dialog = new MaterialDialog.Builder(context).titleColorRes(R.color.primary_color)
                .titleGravity(GravityEnum.CENTER)
                .customView(R.layout.custom_popup, false).build();

        TextView textView = (TextView) dialog.getCustomView().findViewById(R.id.text_popup);
        textView.setText(title);

        Button ok = dialog.getCustomView().findViewById(R.id.ok_button);
        Button ko = dialog.getCustomView().findViewById(R.id.cancel_popup);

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
            // As in show, a given cancel listener replaces the dismiss behaviour. Here, with no
            // listener, cancel stays visible and only dismisses.
            ko.setOnClickListener(listenerKo);
        } else {
            ko.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        dialog.getCustomView().findViewById(R.id.layout_check_popup).setVisibility(View.VISIBLE);
        CheckBox checkBox = dialog.getCustomView().findViewById(R.id.check_popup);
        checkBox.setText(checkboxText);
        // The checkbox listener is set after the text, so setting the text fires no callback.
        // Passing null leaves the checkbox without a listener.
        checkBox.setOnCheckedChangeListener(listenerCheckbox);
        dialog.show();
    }

}
