/*
 * Hides the soft keyboard for an activity's focused view. Does nothing when there is no input
 * method manager, it is inactive, or no view has focus.
 */
package it.zendetro.accertamobile.utils;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

public class KeyboardManager {

    public static void hideKeyboard(Activity context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive() && context.getCurrentFocus() != null) {
            // Also skipped when the focused view's window lacks focus.
            if (context.getCurrentFocus().hasWindowFocus()){
                inputMethodManager.hideSoftInputFromWindow(
                        context.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

}
