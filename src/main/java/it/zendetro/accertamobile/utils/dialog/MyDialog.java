/*
 * MaterialDialog subclass that sets the content text size to 18 and the builder's custom view to
 * custom_popup; setTitleBackground colours the title and returns the dialog for chaining.
 */
package it.zendetro.accertamobile.utils.dialog;


import com.afollestad.materialdialogs.MaterialDialog;

import it.zendetro.accertamobile.R;

public class MyDialog extends MaterialDialog{

    protected MyDialog(final Builder builder) {
        super(builder);
        content.setTextSize(18);
        this.builder.customView(R.layout.custom_popup, false);
    }

    protected MyDialog setTitleBackground(int color) {
        this.title.setBackgroundColor(color);
        return this;
    }


}
