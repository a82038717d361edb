package it.zendetro.webservice.library;

import android.content.Context;

/**
 * Shows and hides the loader of the web-service calls.
 */
public interface DialogInterface {
    void showDialog(Context context);

    void hideDialog();
}
