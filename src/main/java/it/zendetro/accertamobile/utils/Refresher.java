/*
 * One-shot refresh hook: a single shared instance holds at most one RefreshCallback, and run()
 * invokes it once and then clears it, so a second run() does nothing until setCallback is called
 * again.
 */
package it.zendetro.accertamobile.utils;

import it.zendetro.accertamobile.interfaces.RefreshCallback;

public class Refresher {
    private static Refresher instance;
    private RefreshCallback callback;

    private Refresher() {

    }

    public static Refresher getInstance() {
        if (instance == null) {
            instance = new Refresher();
        }
        return instance;
    }

    public void run() {
        if (callback != null) {
            callback.refresh();
            reset();
        }
    }

    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    public void reset() {
        callback = null;
    }

}
