package com.dalnedor.android.namirialfea.exceptions;

/** The document is missing, unreadable, not a PDF or locked by a wrong password. */
public class FCInvalidDocumentException extends FCException {

    public FCInvalidDocumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
