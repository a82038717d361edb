/*
 * An ArrayAdapter for a spinner that shows labels from a String array and colours each one from a
 * parallel Boolean array, blue for true and pink for false. A parallel Integer array maps a chosen
 * position back to an id. All three arrays are read by the same position, so ids and males must be
 * at least as long as the labels.
 */
package it.zendetro.accertamobile.adapters.Base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.utils.Application;

public class SpinnerAdapter2 extends ArrayAdapter<String> {

    private Integer[] ids;
    private Boolean[] males;

    public SpinnerAdapter2(Context context, String[] objects, Integer[] ids, Boolean[] males) {
        super(context, R.layout.spinner_item, objects);
        this.ids = ids;
        this.males = males;
        this.setDropDownViewResource(R.layout.spinner_dropdown_item);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView textView = view.findViewById(android.R.id.text1);
        // The closed spinner uses blue_600 while the drop-down rows use blue_500; pink_500 is the
        // same in both. A null entry in males throws a NullPointerException on booleanValue.
        int color = males[position].booleanValue() ? R.color.blue_600 : R.color.pink_500;

        textView.setTextColor(Application.getStaticApplicationContext().getResources().getColor(color));

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);

        TextView textView = view.findViewById(android.R.id.text1);
        int color = males[position].booleanValue() ? R.color.blue_500 : R.color.pink_500;
        textView.setTextColor(Application.getStaticApplicationContext().getResources().getColor(color));

        return view;
    }

    /**
     * Returns the id stored at the same index as the label, so position must be inside the ids
     * array.
     */
    public int getIdSelected(int position) {
        return ids[position];
    }
}
