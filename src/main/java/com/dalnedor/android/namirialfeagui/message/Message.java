/*
 * Wraps a long-duration Snackbar so callers can set its colour and text before showing it.
 */
package com.dalnedor.android.namirialfeagui.message;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** Short messages shown at the bottom of the screen, on a coloured background. */
public class Message {

    public static MessageDispatcher createTmp(View anchor, String text) {
        return new MessageDispatcher(Snackbar.make(anchor, text, Snackbar.LENGTH_LONG));
    }

    public static class MessageDispatcher {

        private final Snackbar mSnackbar;

        MessageDispatcher(Snackbar snackbar) {
            mSnackbar = snackbar;
        }

        public void setMessage(String text) {
            mSnackbar.setText(text);
        }

        /** Background colour (ARGB). */
        public MessageDispatcher setType(int color) {
            // Returns the dispatcher so calls can be chained, as in createTmp(view,
            // text).setType(color).show(); setMessage returns nothing and cannot be chained.
            mSnackbar.setBackgroundTint(color);
            return this;
        }

        public void show() {
            mSnackbar.show();
        }
    }
}
