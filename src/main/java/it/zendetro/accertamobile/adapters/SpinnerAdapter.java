/*
 * Builds a string spinner adapter from either a string-array resource id or a plain array, using
 * the same closed and dropdown item layouts in both cases.
 */
package it.zendetro.accertamobile.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import it.zendetro.accertamobile.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
    public SpinnerAdapter(Context context, int stringArray) {
        // The array resource is resolved at once, so an unknown id throws
        // Resources.NotFoundException here.
        super(context, R.layout.spinner_item, context.getResources().getStringArray(stringArray));

        setDropDownViewResource(R.layout.spinner_dropdown_item);
    }

    public SpinnerAdapter(Context context, String list[]) {
        super(context, R.layout.spinner_item, list);

        setDropDownViewResource(R.layout.spinner_dropdown_item);
    }
}
