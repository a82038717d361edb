package com.radaee.pdf;

import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;

/**
 * Stand-in for the Radaee PDF SDK's Document (a renderer, not served): a PDF file read with iText
 * for its pages and their sizes (PDF units).
 */
public class Document {

    private PdfReader reader;

    /**
     * Returns 0 when the file is open, -1 when it cannot be read (or the password is wrong).
     */
    public int Open(String path, String password) {
        try {
            reader = password == null || password.isEmpty() ? new PdfReader(path) : new PdfReader(path, password.getBytes());
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void Close() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    public int GetPageCount() {
        return reader.getNumberOfPages();
    }

    /** pageno is 0-based, as everywhere in this SDK. */
    public float GetPageWidth(int pageno) {
        return reader.getPageSizeWithRotation(pageno + 1).getWidth();
    }

    public float GetPageHeight(int pageno) {
        return reader.getPageSizeWithRotation(pageno + 1).getHeight();
    }

    public Page GetPage(int pageno) {
        return new Page(reader, pageno);
    }
}
