/*
 * Checks that a file opens as a PDF with iText, with or without a password. The package's readers
 * open files through openReader, so every failure to open shows up as the same
 * FCInvalidDocumentException.
 */
package com.dalnedor.android.namirialfea;

import com.dalnedor.android.namirialfea.exceptions.FCInvalidDocumentException;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;

public class FCAndroid {

    /** Throws unless the file is a PDF that opens with the password (null or "" for none). */
    public static void isValidDoc(File file, String password) throws FCInvalidDocumentException {
        // The reader is opened only to prove that the file parses, and it is closed at once.
        openReader(file, password).close();
    }

    static PdfReader openReader(File file, String password) throws FCInvalidDocumentException {
        if (file == null || !file.canRead()) {
            throw new FCInvalidDocumentException("File non leggibile: " + file, null);
        }
        try {
            // Null and "" both mean no password.
            if (password != null && !password.isEmpty()) {
                return new PdfReader(file.getAbsolutePath(), password.getBytes());
            }
            return new PdfReader(file.getAbsolutePath());
        } catch (IOException e) {
            throw new FCInvalidDocumentException("Documento PDF non valido: " + file, e);
        }
    }
}
