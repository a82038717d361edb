package it.zendetro.accertamobile.interfaces;

/**
 * Interface to de-select all elements
 */
public interface DeselectDelegate {
    /**
     * Takes no arguments, so implementers reset their own selection state.
     */
    void deselect();
}
