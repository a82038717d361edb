/*
 * Callers fill the three lists through their getters, adding to each one in step, and read them
 * back as arrays for the spinner.
 */
package it.zendetro.accertamobile.viewmodels;

import java.util.ArrayList;
import java.util.List;

/**
 * Subjects for a spinner as three parallel lists: the same index is the same subject.
 */
public class SpinnerItem {

    private List<String> names = new ArrayList<>();
    private List<Boolean> males = new ArrayList<>();
    private List<Integer> ids = new ArrayList<>();

    public List<String> getNames() {
        return names;
    }

    public List<Boolean> getMales() {
        return males;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public String[] getNamesArray() {
        // Each call builds a new array, because toArray with a zero-length array allocates one
        // sized to the list.
        return names.toArray(new String[0]);
    }

    public Boolean[] getMalesArray() {
        return males.toArray(new Boolean[0]);
    }

    public Integer[] getIdsArray() {
        return ids.toArray(new Integer[0]);
    }
}
