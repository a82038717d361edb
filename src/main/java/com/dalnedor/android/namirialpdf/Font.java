package com.dalnedor.android.namirialpdf;

/**
 * Style of the text written by PDF: the iText font, an Element.ALIGN_* alignment, a
 * PdfWriter.RUN_DIRECTION_* direction and the leading as a multiple of the font size (-1 keeps
 * the default).
 */
public class Font {

    private final com.itextpdf.text.Font font;
    private final int align;
    private final int direction;
    private final float leading;

    public Font(com.itextpdf.text.Font font, int align, int direction, float leading) {
        this.font = font;
        this.align = align;
        this.direction = direction;
        this.leading = leading;
    }

    public com.itextpdf.text.Font getFont() {
        return font;
    }

    public int getAlign() {
        return align;
    }

    public int getDirection() {
        return direction;
    }

    public float getLeading() {
        return leading;
    }
}
