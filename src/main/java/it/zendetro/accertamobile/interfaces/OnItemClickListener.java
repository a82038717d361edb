package it.zendetro.accertamobile.interfaces;

/**
 * This is a separate type from OnRecyclerViewItemClickListener, so one cannot stand in for the
 * other.
 */
public interface OnItemClickListener {
    /**
     * Select an item from a list by its position
     * @param position of the item
     */
    void onItemClick(int position);
}
