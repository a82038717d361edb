/*
 * Checked exception for any engine failure, optionally wrapping its underlying cause.
 */
package com.dalnedor.android.namirialfea.exceptions;

/** Failure of the signing engine. */
public class FCException extends Exception {

    public FCException(String message) {
        super(message);
    }

    public FCException(String message, Throwable cause) {
        super(message, cause);
    }
}
