/*
 * A process-wide on/off flag for synchronisation; the getters and setters read and write one
 * static boolean, and each setter returns the new state.
 */
package it.zendetro.accertamobile.utils;

public class AutoSync {

    private static AutoSync autoSync;

    /**
     * Static, so the state is shared no matter which instance changes it.
     */
    private static boolean activate;

    public static AutoSync getInstance() {
        if (autoSync == null)
            autoSync = new AutoSync();
        return autoSync;
    }

    public boolean activateSync() {
        activate = true;
        return true;
    }

    public boolean deactivateSync() {
        activate = false;
        return false;
    }

    public static boolean stateSync() {
        return activate;
    }

}
