/*
 * Single no-argument callback; each implementer decides what refresh does.
 */
package it.zendetro.accertamobile.interfaces;

public interface RefreshCallback {
    void refresh();
}
