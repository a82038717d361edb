package com.dalnedor.android.namirialfeagui.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.dalnedor.android.utils.Dimension;

/**
 * This class represents a View for the overlay image.
 */
public class OverlayImageView extends View implements View.OnTouchListener {

    /**
     * GestureListener
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown makes the detector's onTouchEvent, and so onTouch, claim
            // the gesture. Returning false would stop the view getting the later events, and
            // scroll and fling would never be reported.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mOnOverlayImageViewListener != null) {
                // A fling does not move the overlay. It only passes the speeds to the listener,
                // converted from pixels to dp.
                mOnOverlayImageViewListener.onFling(Dimension.getDPFromPixels(getContext(), velocityX), Dimension.getDPFromPixels(getContext(), velocityY));
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX/Y is the previous position minus the current one, so negating it moves the
            // image with the finger. Margin clamping applies here.
            translate(-distanceX, -distanceY, false);
            invalidate();
            return true;
        }
    }

    /**
     * The result.
     */
    public class Result {
        float scale, dx, dy;
        int marginLeft, marginTop, marginRight, marginBottom;
    }

    /**
     * Interface for the events
     */
    public interface OnOverlayImageViewListener {

        void onFling(float speedX, float speedY);
    }


    // members
    private GestureDetectorCompat mDetector;
    /**
     * The working copy of mMatrix, indexed by the Matrix constants. Every change edits this array
     * and then pushes it with setValues, so this array is what the view reads back.
     */
    private float[] values = new float[9];
    /**
     * Snapshot taken in setImage before the view centre offset; clearAll restores it and adds
     * that offset again.
     */
    private float[] startValues = new float[9];
    private int mWidth, mHeight;
    private Paint mPaint;
    private Bitmap mBmp, mStartBmp;
    private Matrix mMatrix;
    /**
     * Bounds used to clamp the image position in translate and reported back in getResult.
     */
    private int mLeft, mTop, mRight, mBottom;
    private OnOverlayImageViewListener mOnOverlayImageViewListener;

    public OverlayImageView(Context context) {
        super(context);
        init(context);
    }

    public OverlayImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public OverlayImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    /**
     * This function initializes the overlay image.
     *
     * @param context
     */
    public void init(Context context) {
        setOnTouchListener(this);
        setBackgroundColor(Color.TRANSPARENT);
        mDetector = new GestureDetectorCompat(context, new GestureListener());
        mPaint = new Paint();
        initMatrix();
    }

    /**
     * This function initializes the Matrix.
     */
    private void initMatrix() {
        mMatrix = new Matrix();
        // Identity matrix: scale 1, no skew, no translation, no perspective.
        values[Matrix.MSCALE_X] = 1;
        values[Matrix.MSKEW_X] = 0;
        values[Matrix.MTRANS_X] = 0;
        values[Matrix.MSKEW_Y] = 0;
        values[Matrix.MSCALE_Y] = 1;
        values[Matrix.MTRANS_Y] = 0;
        values[Matrix.MPERSP_0] = 0;
        values[Matrix.MPERSP_1] = 0;
        values[Matrix.MPERSP_2] = 1;
    }

    /**
     * This function sets the OnOverlayImageViewListener.
     *
     * @param listener
     */
    public void setOnOverlayImageViewListener(OnOverlayImageViewListener listener) {
        mOnOverlayImageViewListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return mDetector.onTouchEvent(motionEvent);
    }

    /**
     * This function translate the image.
     *
     * @param dx
     * @param dy
     * @param skipChecks
     */
    private void translate(float dx, float dy, boolean skipChecks) {
        if (mMatrix != null) {
            values[Matrix.MTRANS_X] += dx;
            values[Matrix.MTRANS_Y] += dy;

            // Keeps the scaled bitmap within mLeft..mRight and mTop..mBottom. The right and bottom
            // limits are applied first and the left and top limits last, so when the image is
            // larger than the space, the left and top edges win. Example: margins 10..300 with a
            // 200 px wide bitmap at scale 0.5 gives scaleW 100, so X is held in 10..200.
            if (mBmp != null && !skipChecks) {
                // Same lock as onDraw, so the bitmap is not read while its size is used here.
                synchronized (mBmp) {
                    int scaleW = (int) (mBmp.getWidth() * values[Matrix.MSCALE_X]);
                    int scaleH = (int) (mBmp.getHeight() * values[Matrix.MSCALE_Y]);
                    if (values[Matrix.MTRANS_X] > (mRight - scaleW)) {
                        values[Matrix.MTRANS_X] = (mRight - scaleW);
                    }
                    if (values[Matrix.MTRANS_Y] > (mBottom - scaleH)) {
                        values[Matrix.MTRANS_Y] = (mBottom - scaleH);
                    }
                    if (values[Matrix.MTRANS_X] < mLeft) {
                        values[Matrix.MTRANS_X] = mLeft;
                    }
                    if (values[Matrix.MTRANS_Y] < mTop) {
                        values[Matrix.MTRANS_Y] = mTop;
                    }
                }
            }

            mMatrix.setValues(values);
        }
    }

    /**
     * This function scales the image.
     *
     * @param scaleFactor
     */
    private void scale(float scaleFactor) {
        if (mMatrix != null) {
            // Replaces the scale rather than multiplying it. The translation is kept as it is.
            values[Matrix.MSCALE_X] = scaleFactor;
            values[Matrix.MSCALE_Y] = scaleFactor;
            mMatrix.setValues(values);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBmp != null) {
            synchronized (mBmp) {
                canvas.drawBitmap(mBmp, mMatrix, mPaint);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    /**
     * This function sets the overlay image with the given path and scale factor.
     *
     * @param filename
     * @param scaleFactor
     */
    public void setImage(String filename, float scaleFactor) {
        mStartBmp = BitmapFactory.decodeFile(filename);
        mBmp = Bitmap.createBitmap(mStartBmp);
        // Moves the image up and left by half its scaled size. Half the current view size is then
        // added, and a later layout adds any change in it, which puts the image centre at the view
        // centre. Example: a 400x200 bitmap at
        // scale 0.5 is shifted by -100, -50. Margins are not applied to this shift.
        values[Matrix.MTRANS_X] = 0;
        values[Matrix.MTRANS_Y] = 0;
        translate(-(int) (mBmp.getWidth() * scaleFactor) / 2f, -(int) (mBmp.getHeight() * scaleFactor) / 2f, true);
        scale(scaleFactor);
        // Records the starting state, after the centring shift and the scale, for clearAll.
        startValues[Matrix.MSCALE_X] = values[Matrix.MSCALE_X];
        startValues[Matrix.MSKEW_X] = values[Matrix.MSKEW_X];
        startValues[Matrix.MTRANS_X] = values[Matrix.MTRANS_X];
        startValues[Matrix.MSKEW_Y] = values[Matrix.MSKEW_Y];
        startValues[Matrix.MSCALE_Y] = values[Matrix.MSCALE_Y];
        startValues[Matrix.MTRANS_Y] = values[Matrix.MTRANS_Y];
        startValues[Matrix.MPERSP_0] = values[Matrix.MPERSP_0];
        startValues[Matrix.MPERSP_1] = values[Matrix.MPERSP_1];
        startValues[Matrix.MPERSP_2] = values[Matrix.MPERSP_2];
        translate(mWidth / 2f, mHeight / 2f, true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = left;
        int t = top;

        if (changed) {
            // check canvas dimensions and translate
            int oldWidth = mWidth;
            int oldHeight = mHeight;
            mWidth = getWidth();
            mHeight = getHeight();

            // The bounds given to super become view-local: 0, 0, width, height.
            right = mWidth;
            bottom = mHeight;

            if (right > 0 && bottom > 0) {
                // Runs on every layout whose bounds changed, and adds only the change in half the
                // view size, so the centre offset is applied once.
                translate((right - oldWidth) / 2f, (bottom - oldHeight) / 2f, true);
            } else {
                mWidth = oldWidth;
                mHeight = oldHeight;
            }

            l = t = 0;
        }

        super.onLayout(changed, l, t, right, bottom);
    }

    /**
     * This function sets the margins.
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setMargins(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    /**
     * This function destroys the OverlayImageView.
     */
    public void destroy() {
        // Called from onDetachedFromWindow. Both bitmaps are recycled here, so they must not be
        // drawn again afterwards.
        if (mBmp != null) {
            mBmp.recycle();
        }
        if (mStartBmp != null) {
            mStartBmp.recycle();
        }
        mDetector = null;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * This function clears all.
     */
    public void clearAll() {
        // Puts back the matrix values recorded by setImage.
        values[Matrix.MSCALE_X] = startValues[Matrix.MSCALE_X];
        values[Matrix.MSKEW_X] = startValues[Matrix.MSKEW_X];
        values[Matrix.MTRANS_X] = startValues[Matrix.MTRANS_X];
        values[Matrix.MSKEW_Y] = startValues[Matrix.MSKEW_Y];
        values[Matrix.MSCALE_Y] = startValues[Matrix.MSCALE_Y];
        values[Matrix.MTRANS_Y] = startValues[Matrix.MTRANS_Y];
        values[Matrix.MPERSP_0] = startValues[Matrix.MPERSP_0];
        values[Matrix.MPERSP_1] = startValues[Matrix.MPERSP_1];
        values[Matrix.MPERSP_2] = startValues[Matrix.MPERSP_2];
        translate(mWidth / 2f, mHeight / 2f, true);
        invalidate();
        requestLayout();
    }

    /**
     * This function gets the current result.
     *
     * @return
     */
    public Result getResult() {
        Result out = new Result();

        out.marginLeft = mLeft;
        out.marginTop = mTop;
        out.marginRight = mRight;
        out.marginBottom = mBottom;

        // Only the X scale is read; scale() always sets X and Y to the same value.
        out.scale = values[Matrix.MSCALE_X];
        out.dx = values[Matrix.MTRANS_X];
        out.dy = values[Matrix.MTRANS_Y];
        // dy is moved from the image's top edge to its bottom edge. Example: top 50, height 200,
        // scale 0.5 gives 150. With no bitmap, dy stays at the top edge.
        float bottom = mBmp != null ? mBmp.getHeight() * out.scale : 0f;
        out.dy += bottom;

        return out;
    }
}
