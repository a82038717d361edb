/*
 * Draws finger or pen strokes on a Path and records each touch sample in points, the list
 * getSignature copies out. onTouchEvent feeds both: down starts the path and adds a sample, move
 * adds each batched historical sample then the current one, and up or cancel adds a zero-weight
 * lift sample. The same samples decide isEmpty, isInconsistent and isOutOfBounds, and clearAll
 * resets samples, path, flag and time origin together.
 */
package com.dalnedor.android.namirialfea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * On-screen signature pad. Samples are taken from the touch screen with their pressure; with the
 * finger disabled only touches not made by a finger (stylus, pen) are taken.
 */
public class DalnedorFEASignatureView extends ADalnedorFEASignatureView {

    /**
     * A signature needs at least 10 inked samples spanning at least 300 ms.
     */
    private static final int MIN_POINTS = 10;
    private static final long MIN_DURATION = 300;
    private static final float MIN_WEIGHT = 0.01f;

    private final boolean fingerEnabled;
    private final ArrayList<DalnedorFEAData.Point> points = new ArrayList<>();
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int padWidth, padHeight;
    private boolean fullScreen = true;
    private boolean outOfBounds = false;
    /**
     * Event time of the first sample since the last clearAll; -1 means none yet, so sample times
     * start at 0.
     */
    private long startTime = -1;

    public DalnedorFEASignatureView(Context context, boolean fingerEnabled) {
        super(context);
        this.fingerEnabled = fingerEnabled;
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setDimensions(int width, int height, boolean fullScreen) {
        this.padWidth = width;
        this.padHeight = height;
        this.fullScreen = fullScreen;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (padWidth <= 0 || padHeight <= 0) {
            setMeasuredDimension(maxWidth, maxHeight);
        } else if (fullScreen) {
            // Scales the pad to fill the parent on its tighter side, keeping its ratio: a 400x200
            // pad in 1080x1920 gives scale min(2.7, 9.6) = 2.7, so 1080x540.
            float scale = Math.min(maxWidth / (float) padWidth, maxHeight / (float) padHeight);
            setMeasuredDimension((int) (padWidth * scale), (int) (padHeight * scale));
        } else {
            setMeasuredDimension(resolveSize(padWidth, widthMeasureSpec), resolveSize(padHeight, heightMeasureSpec));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first pointer's tool type is checked; returning false passes a finger touch on
        // to the parent.
        if (!fingerEnabled && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture mid-stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                path.moveTo(event.getX(), event.getY());
                addPoint(event.getX(), event.getY(), event.getEventTime(), event.getPressure());
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events batch earlier samples; each is recorded with its own time and
                // pressure, so fast strokes keep their detail.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i), event.getHistoricalPressure(i));
                }
                path.lineTo(event.getX(), event.getY());
                addPoint(event.getX(), event.getY(), event.getEventTime(), event.getPressure());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The pen lifts: a sample with no weight closes the stroke
                addPoint(event.getX(), event.getY(), event.getEventTime(), 0f);
                break;
            default:
                // Other actions, such as a second pointer going down, are consumed without a
                // sample or redraw.
                return true;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y, long eventTime, float pressure) {
        if (startTime < 0) {
            startTime = eventTime;
        }
        // A sample beyond the view's current size sets the flag, which only clearAll resets; a
        // point exactly on the edge does not count.
        if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
            outOfBounds = true;
        }
        // Pressure 0.004 becomes 0.01, so only lift samples weigh 0.
        float weight = pressure == 0f ? 0f : Math.max(pressure, MIN_WEIGHT);
        // Every access to the list holds its lock, so a reader on another thread never sees it
        // mid-change.
        synchronized (points) {
            points.add(new DalnedorFEAData.Point(x, y, eventTime - startTime, weight));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setPenColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public boolean isEmpty() {
        return countInked() == 0;
    }

    private int countInked() {
        int inked = 0;
        synchronized (points) {
            for (DalnedorFEAData.Point point : points) {
                if (point.weight > 0) {
                    inked++;
                }
            }
        }
        return inked;
    }

    @Override
    public DalnedorFEAData.SignatureData getSignature() {
        DalnedorFEAData.SignatureData data = new DalnedorFEAData.SignatureData();
        // Before layout the view size is 0, so the pad size from setDimensions is used.
        data.width = getWidth() > 0 ? getWidth() : padWidth;
        data.height = getHeight() > 0 ? getHeight() : padHeight;
        synchronized (points) {
            data.points = new ArrayList<>(points);
        }
        data.device = FCUtils.isDeviceSupported() ? FCUtils.getDevice() : FCUtils.getGenericDevice(getContext());
        data.color = paint.getColor();
        return data;
    }

    @Override
    public boolean isOutOfBounds() {
        return outOfBounds;
    }

    @Override
    public boolean isInconsistent() {
        long duration;
        synchronized (points) {
            // Duration runs from the first to the last sample, lift samples included; with no
            // samples it is 0.
            duration = points.isEmpty() ? 0 : points.get(points.size() - 1).time - points.get(0).time;
        }
        return countInked() < MIN_POINTS || duration < MIN_DURATION;
    }

    @Override
    public void clearAll() {
        synchronized (points) {
            points.clear();
        }
        path.reset();
        outOfBounds = false;
        // Resetting the time origin makes the next capture start again at time 0.
        startTime = -1;
        invalidate();
    }

    @Override
    public void destroy() {
        clearAll();
        setBackground(null);
    }
}
