package com.dalnedor.android.namirialfeagui.pdf;

import android.content.Context;

import com.radaee.view.PDFViewDual;

/** Page view of the viewer: pages side by side where their flag is true, alone otherwise. */
public class DalnedorPDFViewDual extends PDFViewDual {

    public DalnedorPDFViewDual(Context context) {
        super(context);
    }

    /** With coverPage the first page is always shown alone, in both orientations. */
    public void vSetLayoutPara(boolean[] verts, boolean[] horzs, boolean rtol, boolean coverPage) {
        if (coverPage) {
            if (verts != null && verts.length > 0) {
                verts = verts.clone();
                verts[0] = false;
            }
            if (horzs != null && horzs.length > 0) {
                horzs = horzs.clone();
                horzs[0] = false;
            }
        }
        vSetLayoutPara(verts, horzs, rtol);
    }
}
