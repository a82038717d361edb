/*
 * A process-wide singleton holding three string lists, filterPiani, filterScale and filterInterni,
 * so separate screens can read and change the same filter selections.
 */
package it.zendetro.accertamobile.utils;

import java.util.ArrayList;
import java.util.List;

public class FilterHelper {

    private static FilterHelper instance;
    private List<String> filterPiani, filterScale, filterInterni;

    private FilterHelper() {
        filterPiani = new ArrayList<>();
        filterScale = new ArrayList<>();
        filterInterni = new ArrayList<>();
    }

    /**
     * Created lazily on the first call; the instance and its lists then last for the life of the
     * process.
     */
    public static FilterHelper getInstance() {
        if(instance == null){
            instance = new FilterHelper();
        }
        return instance;
    }

    /**
     * Returns the live list, so a caller's edits change the shared filter directly; setters store
     * the given list reference itself.
     */
    public List<String> getFilterPiani() {
        return filterPiani;
    }

    public void setFilterPiani(List<String> filterPiani) {
        this.filterPiani = filterPiani;
    }

    public List<String> getFilterScale() {
        return filterScale;
    }

    public void setFilterScale(List<String> filterScale) {
        this.filterScale = filterScale;
    }

    public List<String> getFilterInterni() {
        return filterInterni;
    }

    public void setFilterInterni(List<String> filterInterni) {
        this.filterInterni = filterInterni;
    }

    /**
     * Assigns new empty lists instead of clearing the old ones, so lists obtained or set earlier
     * keep their previous contents.
     */
    public void reset(){
        filterPiani = new ArrayList<>();
        filterScale = new ArrayList<>();
        filterInterni = new ArrayList<>();
    }
}
