package com.radaee.view;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;

/**
 * Stand-in for the Radaee PDF SDK's PDFVPage (a renderer, not served): where one page lies in a
 * PDFView, in pixels of the whole laid-out document, and its scale from PDF units.
 */
public class PDFVPage {

    private final Document doc;
    private final int pageno;
    private final int x;
    private final int y;
    private final float scale;

    PDFVPage(Document doc, int pageno, int x, int y, float scale) {
        this.doc = doc;
        this.pageno = pageno;
        this.x = x;
        this.y = y;
        this.scale = scale;
    }

    /** The page's left edge in the view, when the view is scrolled to scrollX. */
    public int GetVX(int scrollX) {
        return x - scrollX;
    }

    public int GetVY(int scrollY) {
        return y - scrollY;
    }

    public int GetWidth() {
        return (int) (doc.GetPageWidth(pageno) * scale);
    }

    public int GetHeight() {
        return (int) (doc.GetPageHeight(pageno) * scale);
    }

    public float GetScale() {
        return scale;
    }

    public int GetPageNo() {
        return pageno;
    }

    public Page GetPage() {
        return doc.GetPage(pageno);
    }
}
