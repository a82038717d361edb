/*
 * Callback run with the one boolean flag, isAfter12, passed by its caller.
 */
package it.zendetro.accertamobile.interfaces;

public interface CustomCallback {
    void run(boolean isAfter12);
}
