package com.radaee.view;

import android.content.Context;

/**
 * Stand-in for the Radaee PDF SDK's PDFViewDual (a renderer, not served): a PDFView whose pages
 * may be shown two to a row.
 */
public class PDFViewDual extends PDFView {

    public PDFViewDual(Context context) {
        super(context);
    }

    /**
     * A true flag shows that page beside the next one: verts in an upright view, horzs in a wide
     * one; rtol puts the two right to left.
     */
    public void vSetLayoutPara(boolean[] verts, boolean[] horzs, boolean rtol) {
        m_verts = verts;
        m_horzs = horzs;
        m_rtol = rtol;
        vLayout();
    }
}
