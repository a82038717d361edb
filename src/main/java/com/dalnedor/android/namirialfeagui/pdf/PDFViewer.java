package com.dalnedor.android.namirialfeagui.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFReader;
import com.radaee.view.PDFVPage;
import com.radaee.view.PDFView;

/**
 * This class extends the PDFReader. It is used for custom implementations.
 */
public class PDFViewer extends PDFReader {

    /**
     * Listener for PDF events.
     */
    public interface PDFViewerListener {

        /**
         * This function called when a page is displayed.
         *
         * @param canvas
         * @param page_index
         * @param positions left, top, right, bottom
         * @param scale
         */
        void OnPageDisplayed(Canvas canvas, int page_index, int[] positions, float scale);

        /**
         * This function is called when the pdf was saved.
         */
        void OnPDFSaved();

        /**
         * This function is called when the user single taps on the document
         */
        void OnPDFSingleTapped(float x, float y);
    }

    /**
     * This function extracts the PDFView child from the PDFReader.
     *
     * @return
     */
    protected PDFView getPDFView() {
        // m_view is the inherited view field. It is null until PDFOpen assigns it, which is why
        // onDraw checks it.
        return m_view;
    }

    // members
    private PDFViewerListener mListener;
    private boolean mIsFieldEditingEnabled = true;

    public PDFViewer(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public final void setFieldEditingEnabled(boolean enabled) {
        mIsFieldEditingEnabled = enabled;
    }

    public final boolean getFieldEditingEnabled() {
        return mIsFieldEditingEnabled;
    }

    @Override
    public void OnPDFPageDisplayed(Canvas canvas, PDFVPage pageImage) {
        // The base class draws first; the listener is notified afterwards with the same canvas.
        super.OnPDFPageDisplayed(canvas, pageImage);

        // left, top, right, bottom, scale
        int x0 = pageImage.GetVX(getPDFView().vGetX());
        int y0 = pageImage.GetVY(getPDFView().vGetY());
        int x1 = x0 + pageImage.GetWidth();
        int y1 = y0 + pageImage.GetHeight();
        float scale = pageImage.GetScale();
        int pageno = pageImage.GetPageNo();

        int[] pointsViewport = new int[4];
        pointsViewport[0] = x0;
        pointsViewport[1] = y0;
        pointsViewport[2] = x1;
        pointsViewport[3] = y1;

        if (mListener != null) {
            mListener.OnPageDisplayed(canvas, pageno, pointsViewport, scale);
        }
    }

    @Override
    public boolean PDFSave() {
        boolean isSaved = super.PDFSave();
        // The listener is notified whether or not the save succeeded; callers need the return
        // value to tell.
        if (mListener != null) {
            mListener.OnPDFSaved();
        }
        return isSaved;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }

        if (getPDFView() == null) {
            return;
        }

        getPDFView().vDraw(canvas);
    }

    /**
     * This function opens the given pdf document.
     *
     * @param doc
     * @param rtol
     * @param listener
     */
    @Override
    public void PDFOpen(Document doc, boolean rtol, PDFReaderListener listener) {
        // Closes any open document before the inherited fields are replaced.
        PDFClose();

        m_listener = listener;
        m_doc = doc;
        m_rtol = rtol;

        PDFView view = new DalnedorPDFViewDual(getContext());

        // One flag per page, all false.
        boolean[] pages = new boolean[m_doc.GetPageCount()];
        for (int i = 0; i < pages.length; i++)
            pages[i] = false;
        ((DalnedorPDFViewDual) view).vSetLayoutPara(null, pages, m_rtol, true);

        m_view = view;
        getPDFView().vOpen(m_doc, 4, Color.LTGRAY, this);
        // Sizes the new view to the current widget size, which is zero if layout has not happened
        // yet.
        getPDFView().vResize(getWidth(), getHeight());
    }

    /**
     * This function opens the given pdf document.
     *
     * @param doc
     * @param rtol
     * @param listener
     * @param listenerPDFViewer
     */
    public void PDFOpen(Document doc, boolean rtol, PDFReaderListener listener, PDFViewerListener listenerPDFViewer) {
        PDFOpen(doc, rtol, listener);
        // The viewer listener is set only after opening. The three-argument overload leaves any
        // earlier listener in place.
        mListener = listenerPDFViewer;
    }

    @Override
    public boolean OnPDFSingleTapped(float x, float y) {
        if (mListener != null) {
            // The listener hears every tap, including taps that are blocked below.
            mListener.OnPDFSingleTapped(x, y);
        }

        // unless the annotation has field type 4, block the tap if the field is flagged or editing is disabled
        PDFView.PDFPos pos = getPDFView().vGetPos((int) x, (int) y);
        if (pos != null) {
            PDFVPage pageview = getPDFView().vGetPage(pos.pageno);
            if (pageview != null) {
                Page page = pageview.GetPage();
                if (page != null) {
                    Page.Annotation annot = page.GetAnnotFromPoint(pos.x, pos.y);
                    if (annot != null) {
                        if (annot.GetFieldType() != 4) {
                            if ((annot.GetFieldFlag() & 1) != 0 || !mIsFieldEditingEnabled) {
                                // Returning false skips the base tap handling, so the field is not
                                // activated.
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return super.OnPDFSingleTapped(x, y);
    }

    @Override
    public void PDFSetInk(int iid) {
        // override the method so no one can set this annotation
    }

    @Override
    public void PDFSetNote() {
        // override the method so no one can set this annotation
    }

    @Override
    public void PDFSetStamp(int iid) {
        // override the method so no one can set this annotation
    }

    @Override
    public void PDFSetEllipse(int iid) {
        // override the method so no one can set this annotation
    }

    @Override
    public void PDFSetRect(int iid) {
        // override the method so no one can set this annotation
    }

    @Override
    public void PDFSetSelect() {
        // override the method so no one can set this annotation
    }

    @Override
    public void PDFSetLine(int iid) {
        // override the method so no one can set this annotation
    }
}
