package com.radaee.pdf;

import android.content.Context;

/**
 * Stand-in for the Radaee PDF SDK's Global (a renderer, not served): the library set-up (the
 * stand-in reads documents with iText and has nothing to load) and its licence activation, which
 * accepts no key.
 */
public class Global {

    public static void Init(Context context) {
    }

    /**
     * Activates the library with a licensee's key. The stand-in cannot verify a key, so it
     * accepts none.
     */
    public static boolean activePremium(Context context, String company, String mail, String serial) {
        return false;
    }
}
