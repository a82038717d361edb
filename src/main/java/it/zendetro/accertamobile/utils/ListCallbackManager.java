/*
 * A lazily created singleton holding one RefreshCallback, so one component can register it and
 * another can fetch it.
 */
package it.zendetro.accertamobile.utils;

import it.zendetro.accertamobile.interfaces.RefreshCallback;

public class ListCallbackManager {

    private static ListCallbackManager instance;

    private RefreshCallback callback;

    private ListCallbackManager() {
    }

    public static ListCallbackManager getInstance() {
        if (instance == null) {
            instance = new ListCallbackManager();
        }
        return instance;
    }

    /**
     * Null until setCallback is called; each later setCallback replaces the previous callback.
     */
    public RefreshCallback getCallback() {
        return callback;
    }

    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }

}
