/*
 * Delegate asked to delete the photo at a given int position.
 */
package it.zendetro.accertamobile.interfaces;

public interface DelegateDeletePhoto {
    void deletePhoto(int position);
}
