package com.radaee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.radaee.pdf.Document;

/**
 * Stand-in for the Radaee PDF SDK's PDFView (a renderer, not served): lays the pages out in rows,
 * one under the other, filling the view's width, and draws each as a blank white sheet; the
 * listener draws over the displayed pages.
 */
public class PDFView {

    public interface PDFViewListener {

        void OnPDFPageDisplayed(Canvas canvas, PDFVPage vpage);

        boolean OnPDFSingleTapped(float x, float y);
    }

    /** A point of a page, in PDF units (origin bottom left). */
    public static class PDFPos {
        public int pageno;
        public float x;
        public float y;
    }

    private Document m_doc;
    private PDFVPage[] m_pages = new PDFVPage[0];
    private PDFViewListener m_listener;
    private int m_gap;
    private int m_back_color;
    private int m_w;
    private int m_h;
    private int m_docH;
    private int m_y;
    private final Paint m_paper = new Paint();
    // set by PDFViewDual: which pages share a row with the next one, in an upright or a wide view
    boolean[] m_verts;
    boolean[] m_horzs;
    boolean m_rtol;

    public PDFView(Context context) {
        m_paper.setColor(Color.WHITE);
    }

    public void vOpen(Document doc, int page_gap, int back_color, PDFViewListener listener) {
        m_doc = doc;
        m_gap = page_gap;
        m_back_color = back_color;
        m_listener = listener;
        vLayout();
    }

    public void vClose() {
        m_doc = null;
        m_pages = new PDFVPage[0];
        m_listener = null;
    }

    public void vResize(int w, int h) {
        m_w = w;
        m_h = h;
        vLayout();
    }

    void vLayout() {
        if (m_doc == null || m_w <= m_gap * 3) {
            return;
        }
        boolean[] pairs = m_h >= m_w ? m_verts : m_horzs;
        m_pages = new PDFVPage[m_doc.GetPageCount()];
        int y = m_gap;
        for (int i = 0; i < m_pages.length; ) {
            int cols = pairs != null && i < pairs.length && pairs[i] && i + 1 < m_pages.length ? 2 : 1;
            int cellW = (m_w - m_gap * (cols + 1)) / cols;
            int rowH = 0;
            for (int c = 0; c < cols; c++, i++) {
                int x = m_gap + (m_rtol ? cols - 1 - c : c) * (cellW + m_gap);
                m_pages[i] = new PDFVPage(m_doc, i, x, y, cellW / m_doc.GetPageWidth(i));
                rowH = Math.max(rowH, m_pages[i].GetHeight());
            }
            y += rowH + m_gap;
        }
        m_docH = y;
        vScrollBy(0);
    }

    /** The pages fill the view's width: there is no horizontal scrolling. */
    public int vGetX() {
        return 0;
    }

    public int vGetY() {
        return m_y;
    }

    /** Scrolls down by dy, within the laid-out document. */
    public void vScrollBy(int dy) {
        m_y = Math.max(0, Math.min(m_y + dy, m_docH - m_h));
    }

    public void vDraw(Canvas canvas) {
        canvas.drawColor(m_back_color);
        for (PDFVPage page : m_pages) {
            int top = page.GetVY(m_y);
            if (top < m_h && top + page.GetHeight() > 0) {
                int left = page.GetVX(0);
                canvas.drawRect(left, top, left + page.GetWidth(), top + page.GetHeight(), m_paper);
                if (m_listener != null) {
                    m_listener.OnPDFPageDisplayed(canvas, page);
                }
            }
        }
    }

    /** The page point under a view point, or null outside the pages. */
    public PDFPos vGetPos(int vx, int vy) {
        for (PDFVPage page : m_pages) {
            float px = vx - page.GetVX(0);
            float py = vy - page.GetVY(m_y);
            if (px >= 0 && px <= page.GetWidth() && py >= 0 && py <= page.GetHeight()) {
                PDFPos pos = new PDFPos();
                pos.pageno = page.GetPageNo();
                pos.x = px / page.GetScale();
                pos.y = (page.GetHeight() - py) / page.GetScale();
                return pos;
            }
        }
        return null;
    }

    public PDFVPage vGetPage(int pageno) {
        return pageno >= 0 && pageno < m_pages.length ? m_pages[pageno] : null;
    }
}
