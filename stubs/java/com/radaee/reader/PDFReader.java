package com.radaee.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.view.PDFVPage;
import com.radaee.view.PDFView;

/**
 * Stand-in for the Radaee PDF SDK's PDFReader (a renderer, not served): the widget that shows a
 * Document through a PDFView, scrolls it and reports single taps. It has no annotation tools and
 * edits nothing.
 */
public class PDFReader extends View implements PDFView.PDFViewListener {

    public interface PDFReaderListener {
    }

    protected PDFView m_view;
    protected Document m_doc;
    protected boolean m_rtol;
    protected PDFReaderListener m_listener;

    private final GestureDetector gestures;

    public PDFReader(Context context, AttributeSet attr) {
        super(context, attr);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return m_view != null;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                m_view.vScrollBy((int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return OnPDFSingleTapped(e.getX(), e.getY());
            }
        });
    }

    public void PDFOpen(Document doc, boolean rtol, PDFReaderListener listener) {
        PDFClose();
        m_doc = doc;
        m_rtol = rtol;
        m_listener = listener;
        m_view = new PDFView(getContext());
        m_view.vOpen(doc, 4, Color.LTGRAY, this);
        m_view.vResize(getWidth(), getHeight());
        invalidate();
    }

    public void PDFClose() {
        if (m_view != null) {
            m_view.vClose();
            m_view = null;
        }
        m_doc = null;
        m_listener = null;
    }

    /**
     * Nothing is edited here, so an open document already matches its file.
     */
    public boolean PDFSave() {
        return m_doc != null;
    }

    @Override
    public void OnPDFPageDisplayed(Canvas canvas, PDFVPage vpage) {
    }

    /**
     * Returns whether the tap was used; with no field editing here, it never is.
     */
    @Override
    public boolean OnPDFSingleTapped(float x, float y) {
        return false;
    }

    // no annotation tools in this stand-in

    public void PDFSetInk(int code) {
    }

    public void PDFSetNote() {
    }

    public void PDFSetStamp(int code) {
    }

    public void PDFSetEllipse(int code) {
    }

    public void PDFSetRect(int code) {
    }

    public void PDFSetSelect() {
    }

    public void PDFSetLine(int code) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (m_view != null) {
            m_view.vResize(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
