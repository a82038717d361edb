/*
 * Contract whose implementers answer a permission check with a boolean result.
 */
package it.zendetro.accertamobile.interfaces;

public interface BaseAccertaActivity {
    boolean checkPermission();
}
