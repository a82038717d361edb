/*
 * Spinner over SpinnerItems that hides the positions: items are set as a list, selected by value,
 * and read back as the selected item's value.
 */
package it.zendetro.maggioliutility.smasini_library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner of SpinnerItem: shows the labels, selects and reports by value.
 */
public class CustomSpinner extends AppCompatSpinner {

    private List<SpinnerItem> items = new ArrayList<>();

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItems(List<SpinnerItem> items) {
        // null is replaced by an empty list, so the other methods can use items without checking
        // it.
        this.items = items != null ? items : new ArrayList<SpinnerItem>();
        // ArrayAdapter shows each item's toString() in the list.
        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, this.items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /**
     * Selects the first item with this value; an unknown value leaves the selection as it is.
     */
    public void setSelectedItem(String value) {
        for (int i = 0; i < items.size(); i++) {
            // Items whose value is null are never matched.
            if (items.get(i).getValue() != null && items.get(i).getValue().equals(value)) {
                setSelection(i);
                return;
            }
        }
    }

    public String getSelectedValue() {
        int position = getSelectedItemPosition();
        // getSelectedItemPosition gives -1 when nothing is selected, such as with an empty list;
        // that case returns null.
        if (position < 0 || position >= items.size()) return null;
        return items.get(position).getValue();
    }
}
