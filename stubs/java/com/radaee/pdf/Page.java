package com.radaee.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfReader;

/**
 * Stand-in for the Radaee PDF SDK's Page (a renderer, not served): one page of a Document and the
 * form-field annotations on it, read with iText. It renders the page as a blank white sheet.
 */
public class Page {

    private final PdfReader reader;
    private final int pageno;

    Page(PdfReader reader, int pageno) {
        this.reader = reader;
        this.pageno = pageno;
    }

    /**
     * Paints the page, mapped by the matrix, on the bitmap.
     */
    public void RenderToBmp(Bitmap bitmap, Matrix matrix) {
        Rectangle size = reader.getPageSizeWithRotation(pageno + 1);
        float left = matrix.x0;
        float right = size.getWidth() * matrix.scaleX + matrix.x0;
        float top = size.getHeight() * matrix.scaleY + matrix.y0;
        float bottom = matrix.y0;
        Paint paper = new Paint();
        paper.setColor(Color.WHITE);
        new Canvas(bitmap).drawRect(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom), paper);
    }

    public void Close() {
        // nothing to free
    }

    /**
     * The annotation whose rectangle holds the point (PDF units, origin bottom left), or null.
     */
    public Annotation GetAnnotFromPoint(float x, float y) {
        PdfArray annots = reader.getPageN(pageno + 1).getAsArray(PdfName.ANNOTS);
        for (int i = 0; annots != null && i < annots.size(); i++) {
            PdfDictionary annot = annots.getAsDict(i);
            PdfArray rect = annot == null ? null : annot.getAsArray(PdfName.RECT);
            if (rect != null) {
                Rectangle r = PdfReader.getNormalizedRectangle(rect);
                if (x >= r.getLeft() && x <= r.getRight() && y >= r.getBottom() && y <= r.getTop()) {
                    return new Annotation(annot);
                }
            }
        }
        return null;
    }

    public class Annotation {

        private final PdfDictionary annot;

        Annotation(PdfDictionary annot) {
            this.annot = annot;
        }

        /**
         * The form field's type: 0 none or unknown, 1 button, 2 text, 3 choice, 4 signature.
         */
        public int GetFieldType() {
            PdfName type = (PdfName) inherited(PdfName.FT);
            if (PdfName.BTN.equals(type)) return 1;
            if (PdfName.TX.equals(type)) return 2;
            if (PdfName.CH.equals(type)) return 3;
            if (PdfName.SIG.equals(type)) return 4;
            return 0;
        }

        /**
         * The form field's flags: 1 read-only, 2 required, 4 no export.
         */
        public int GetFieldFlag() {
            PdfNumber flags = (PdfNumber) inherited(PdfName.FF);
            return flags == null ? 0 : flags.intValue() & 7;
        }

        /** A field's value, read on the widget or on the fields above it. */
        private Object inherited(PdfName key) {
            for (PdfDictionary d = annot; d != null; d = d.getAsDict(PdfName.PARENT)) {
                if (d.get(key) != null) {
                    return PdfReader.getPdfObject(d.get(key));
                }
            }
            return null;
        }
    }
}
