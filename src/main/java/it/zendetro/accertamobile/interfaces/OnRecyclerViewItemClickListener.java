package it.zendetro.accertamobile.interfaces;

/**
 * Interface to manage the onClick event of List items
 */
public interface OnRecyclerViewItemClickListener {
    /**
     * position is the index of the clicked item in the list.
     */
    void onItemClick(int position);
}
