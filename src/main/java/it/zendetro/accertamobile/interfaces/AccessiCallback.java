/*
 * Single-method callback that hands one note string back to its implementer.
 */
package it.zendetro.accertamobile.interfaces;

public interface AccessiCallback {
    void returnAccess(String note);
}
