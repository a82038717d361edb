/*
 * Renders a rectangle of one PDF page as the backdrop of the whole fragment and places a signature
 * pad over it that shows the same field at pad scale. Arguments set by newInstance are read back
 * in onCreate. onAttach initialises the PDF library and takes the host as the listener.
 * onCreateView registers a one-shot global layout listener, because the view's pixel size is known
 * only after layout; that listener computes the PDF region to render, recycles earlier bitmaps,
 * draws both backgrounds through PDFUtils and adds a stylus or finger signature view to the
 * container. Bitmaps and the view are released in onDestroy.
 */
package com.dalnedor.android.namirialfeagui.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.dalnedor.android.namirialfea.ADalnedorFEASignatureView;
import com.dalnedor.android.namirialfea.FCUtils;
import com.dalnedor.android.namirialfea.DalnedorFEASignatureView;
import com.dalnedor.android.namirialfea.DalnedorFEAStylusSignatureView;
import com.dalnedor.android.namirialfeagui.R;
import com.dalnedor.android.namirialfeastylus.bt.Manager;
import com.dalnedor.android.utils.Android;
import com.radaee.pdf.Global;

import java.io.File;

public class SignFragment extends Fragment {

    /**
     * Keys of the argument Bundle; newInstance writes each of them and onCreate reads them back,
     * so both sides must use the same constants.
     */
    private static final String PDF_PATH = "pdf_path";

    private static final String PDF_PASSWORD = "pdf_password";

    private static final String PDF_PAGE = "pdf_page";

    private static final String FIELD_X = "field_x";

    private static final String FIELD_Y = "field_y";

    private static final String FIELD_WIDTH = "field_width";

    private static final String FIELD_HEIGHT = "field_heigth";

    private static final String FIELD_ASPECTRATIO = "field_aspect_ratio";

    private static final String INK_COLOR = "ink_color";

    private String pdfPath;

    private String pdfPassword;

    private int pdfPage;

    /**
     * PDF coordinates of the field's lower-left corner; the upper edge is derived below as fieldY
     * + fieldHeight.
     */
    private float fieldX;

    private float fieldY;

    private float fieldWidth;

    private float fieldHeight;

    /**
     * Used below as a scale from PDF units to pixels at MDPI, rescaled by screen density; a value
     * of zero or less makes the pad fill the viewport.
     */
    private float fieldAspectRatio = 0.0f;

    private int inkColor = Color.BLACK;

    /**
     * Recreated on each layout pass that renders, so the getter returns null until the first one
     * has run.
     */
    private ADalnedorFEASignatureView mDalnedorFEASignatureView;

    private OnFragmentInteractionListner mListener;

    /**
     * Full-viewport page image and its drawable; clearBitmaps recycles them before a new one is
     * made.
     */
    private Bitmap background;

    private BitmapDrawable backgroundBitmap;

    /**
     * Image of the field alone, sized to the signature pad.
     */
    private Bitmap signBackground;

    private BitmapDrawable signBackgroundBitmap;

    public SignFragment() {
        // Required empty public constructor
    }

    /**
     * Packs every value into the arguments Bundle, so the framework can rebuild the fragment
     * through the empty constructor with the same field after recreation.
     */
    public static SignFragment newInstance(
            String pdfPath,
            String pdfPassword,
            int page,
            float fieldX, float fieldY,
            float fieldWidth, float fieldHeigth,
            float fieldAspectRatio,
            int inkColor) {

        SignFragment fragment = new SignFragment();

        Bundle args = new Bundle();
        args.putString(PDF_PATH, pdfPath);
        args.putString(PDF_PASSWORD, pdfPassword);
        args.putInt(PDF_PAGE, page);
        args.putFloat(FIELD_X, fieldX);
        args.putFloat(FIELD_Y, fieldY);
        args.putFloat(FIELD_WIDTH, fieldWidth);
        args.putFloat(FIELD_HEIGHT, fieldHeigth);
        args.putFloat(FIELD_ASPECTRATIO, fieldAspectRatio);
        args.putInt(INK_COLOR, inkColor);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: zero sizes, no scale and black ink.
        if (getArguments() != null) {
            pdfPath = getArguments().getString(PDF_PATH);
            pdfPassword =getArguments().getString(PDF_PASSWORD);
            pdfPage = getArguments().getInt(PDF_PAGE);
            fieldX = getArguments().getFloat(FIELD_X);
            fieldY = getArguments().getFloat(FIELD_Y);
            fieldWidth = getArguments().getFloat(FIELD_WIDTH);
            fieldHeight = getArguments().getFloat(FIELD_HEIGHT);
            fieldAspectRatio = getArguments().getFloat(FIELD_ASPECTRATIO);
            inkColor = getArguments().getInt(INK_COLOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign, container, false);

        // Layout has not run yet, so the view's width and height are still zero; the listener
        // defers all setup until they are known.
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        return view;
    }

    @Override
    public void onDestroy() {
        // Bitmaps are recycled here and not in onDestroyView, so they live as long as the fragment
        // does.
        clearBitmaps();
        System.gc();

        super.onDestroy();
    }

    /**
     * Recycles each bitmap this fragment rendered and destroys the current signature view; called
     * before re-rendering and when the fragment is destroyed.
     */
    private void clearBitmaps()
    {
        if(signBackground != null) {
            signBackground.recycle();
        }

        if(background != null) {
            background.recycle();
        }

        if(backgroundBitmap != null) {
            backgroundBitmap.getBitmap().recycle();
        }

        if(signBackgroundBitmap != null) {
            signBackgroundBitmap.getBitmap().recycle();
        }

        if(mDalnedorFEASignatureView != null) {
            mDalnedorFEASignatureView.destroy();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The PDF library must be initialised before PDFUtils renders a page, which happens only
        // later, after layout.
        Global.Init(context);
        // The pad reads isFingerEnabled from the host when it is built, so a host without the
        // interface is rejected here.
        if (context instanceof OnFragmentInteractionListner) {
            mListener = (OnFragmentInteractionListner) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public ADalnedorFEASignatureView getDalnedorFEASignatureView()
    {
        return mDalnedorFEASignatureView;
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            View mainView = getView();

            if(mainView != null) {

                int viewportWidth = mainView.getWidth();
                int viewportHeight = mainView.getHeight();

                // Before the first real layout one side may be zero; in that case nothing is
                // rendered.
                if(viewportWidth > 0 && viewportHeight > 0) {
                    float viewportAspectRatio = viewportWidth / (viewportHeight*1.f);

                    float fieldSizeRatio = fieldWidth / fieldHeight;

                    // PDF y coordinate of the field's upper edge
                    float fieldTopY = fieldY + fieldHeight;

                    float newFX = fieldX;

                    float newFY = fieldTopY;

                    float newFW = fieldWidth;

                    float newFH = fieldHeight;

                    // Grows the field rectangle along one axis to match the viewport's aspect and
                    // centres it. Example: field 200x100 in an 800x200 viewport gives 4 > 2, so
                    // newFW = 100*4 = 400 and newFX moves left by 100. When the viewport is
                    // taller, PDF y grows upward, so the top edge moves up by half the added
                    // height.
                    if (viewportAspectRatio > fieldSizeRatio) {
                        newFH = fieldHeight;
                        newFW = fieldHeight * viewportAspectRatio;
                        newFX = fieldX - ((newFW - fieldWidth) / 2);
                    } else {
                        newFW = fieldWidth;
                        newFH = fieldWidth / viewportAspectRatio;
                        newFY = newFY + ((newFH - fieldHeight) / 2);
                    }

                    // Without this, a later layout pass would leave the previous bitmaps and
                    // signature view allocated.
                    clearBitmaps();

                    boolean fullScreen = false;

                    // pixels per PDF unit for the signature pad; 0 when the pad fills the viewport
                    float pdfSize = fieldAspectRatio;

                    int signaturePadWidth = viewportWidth;

                    int signaturePadHeight = viewportHeight;

                    if (pdfSize > 0) {

                        // Scales the MDPI factor by screen density, e.g. a factor of 1.5 becomes 3
                        // on a screen with twice the MDPI density.
                        pdfSize *= Android.getDpiXY(getActivity()) / Android.DPI.MDPI.getValue();

                        signaturePadWidth = (int) (fieldWidth * pdfSize);

                        signaturePadHeight = (int) (fieldHeight * pdfSize);

                        int deltaWidth = viewportWidth - signaturePadWidth;

                        int deltaHeight = viewportHeight - signaturePadHeight;

                        // If the pad fits, the region is widened by half the leftover pixels on
                        // each side, converted to PDF units, so the field in the backdrop lines up
                        // with the pad. Example: scale 2 and field 100x50 give a 200x100 pad; in a
                        // 400x300 viewport both deltas are 200 px, i.e. 50 units per side, so the
                        // region becomes 200x150 units, starting 50 left of and 50 above the
                        // field.
                        if(deltaWidth >= 0 && deltaHeight >= 0) {

                            float deltaXpdf = (deltaWidth / 2.f) / pdfSize;

                            float deltaYpdf = (deltaHeight / 2.f) / pdfSize;

                            newFX = fieldX - deltaXpdf;

                            newFY = fieldTopY + deltaYpdf;

                            newFW = fieldWidth + (2*deltaXpdf);

                            newFH = fieldHeight + (2*deltaYpdf);
                        }
                        else {
                            // Pad larger than the viewport: fall back to a full-viewport pad and
                            // keep the aspect-fitted region computed above.
                            signaturePadWidth = viewportWidth;
                            signaturePadHeight = viewportHeight;
                            pdfSize = 0;
                        }
                    }

                    // Renders the chosen PDF region at exactly the viewport's pixel size as the
                    // fragment's backdrop.
                    background = PDFUtils.getImageFromPDF(new File(SignFragment.this.pdfPath), SignFragment.this.pdfPassword, SignFragment.this.pdfPage, newFX, newFY, newFW, newFH, viewportWidth, viewportHeight);
                    backgroundBitmap = new BitmapDrawable(getResources(), background);
                    mainView.setBackground(backgroundBitmap);

                    ViewGroup mSignatureContainer = mainView.findViewById(R.id.fragment_sign_dalnedorFEASignatureView_container);

                    // A selected Bluetooth stylus takes precedence over touch input.
                    if(isStylusConnected()) {
                        mDalnedorFEASignatureView = new DalnedorFEAStylusSignatureView(getContext());
                    }
                    else {
                        mDalnedorFEASignatureView = new DalnedorFEASignatureView(getContext(), mListener.isFingerEnabled());
                    }

                    // With a scale the pad gets its computed pixel size; otherwise the field's PDF
                    // size is passed with the full-screen flag set.
                    if (pdfSize > 0) {
                        mDalnedorFEASignatureView.setDimensions(signaturePadWidth, signaturePadHeight, fullScreen);
                    }
                    else {
                        mDalnedorFEASignatureView.setDimensions((int)fieldWidth, (int)fieldHeight, true);
                    }

                    // Renders only the field rectangle at pad size, so the pad shows the field's
                    // current content under the strokes.
                    signBackground = PDFUtils.getImageFromPDF(new File(SignFragment.this.pdfPath), SignFragment.this.pdfPassword, SignFragment.this.pdfPage, fieldX, fieldTopY, fieldWidth, fieldHeight, signaturePadWidth, signaturePadHeight);

                    signBackgroundBitmap = new BitmapDrawable(getResources(), signBackground);
                    mDalnedorFEASignatureView.setBackground(signBackgroundBitmap);

                    mDalnedorFEASignatureView.setPenColor(inkColor);

                    mSignatureContainer.addView(mDalnedorFEASignatureView);
                }
            }
            // Removed after its first call whatever the outcome, so setup runs at most once per
            // inflated view.
            if (mainView != null) {
                mainView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    /**
     * True only when the Bluetooth stylus feature is enabled and the manager has a device
     * selected.
     */
    private boolean isStylusConnected()
    {
        boolean bToReturn = false;

        if(FCUtils.isBlueToothStylusEnabled())
        {
            if(Manager.getInstance().isADeviceSelected()) {
                bToReturn = true;
            }
        }

        return bToReturn;
    }

    /**
     * Callback the host activity must implement, as onAttach enforces.
     */
    public interface OnFragmentInteractionListner {

        boolean isFingerEnabled();
    }
}
