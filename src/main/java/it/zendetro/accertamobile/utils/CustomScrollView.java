/*
 * A ScrollView that tells callers when the user starts and stops scrolling, through two optional
 * Runnables. A finger down runs startR. A finger lift runs endR, and so does a scroll step that
 * falls to the threshold while no touch is in progress. Touch callbacks and scroll callbacks share
 * the two flags, currentlyTouching and currentlyScrolling.
 */
package it.zendetro.accertamobile.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    /**
     * currentlyScrolling is set from scroll deltas and read in onTouchEvent; currentlyTouching is
     * set from touch events and read in onScrollChanged.
     */
    private boolean currentlyScrolling;
    private boolean currentlyTouching;
    /**
     * Measured in pixels per scroll callback. A 1 px step counts as stopped, a 5 px step as
     * scrolling.
     */
    private int SlowDownThreshold = 1;

    private Runnable endR;
    private Runnable startR;


    public void setActionOnStopScroll(Runnable endR) {
        this.endR = endR;
    }

    public void setActionOnStartScroll(Runnable startR) {this.startR = startR;}

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * startR stays null until setActionOnStartScroll is called, and then nothing runs on touch
     * down.
     */
    public CustomScrollView(Context context, Runnable endR) {
        super(context);
        this.endR = endR;
    }

    /**
     * Only the vertical offset is compared. A step of at most SlowDownThreshold px counts as
     * stopped, and endR then runs only if no touch is in progress.
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // For example, t = 100 and oldt = 103 give a step of 3, which is above 1, so the view
        // counts as scrolling.
        if (Math.abs(t - oldt) > SlowDownThreshold)

            currentlyScrolling = true;
        else {
            currentlyScrolling = false;
            if (!currentlyTouching && endR != null)
                endR.run();

        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_UP:
                currentlyTouching = false;
                // Runs on lift even if a fling goes on. When the fling later slows to the
                // threshold, endR can run again, so one gesture may trigger it more than once.
                if (endR != null)
                    endR.run();
                break;
            case MotionEvent.ACTION_BUTTON_PRESS:
                currentlyTouching = false;
                break;
            case MotionEvent.ACTION_BUTTON_RELEASE:
                currentlyTouching = true;
                break;
            case MotionEvent.ACTION_DOWN:
                currentlyTouching = true;
                if (startR != null)
                    startR.run();
                break;


        }
        // Always defers the intercept decision to ScrollView, so the flags above never change
        // which child receives touches.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Defers to ScrollView for every action except ACTION_BUTTON_RELEASE, where true means the view was
     * not scrolling.
     */
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_UP:
                currentlyTouching = false;
                break;
            case MotionEvent.ACTION_BUTTON_RELEASE:
                currentlyTouching = false;
                if (currentlyScrolling == false) {
                    return true;
                } else { // Scrolling
                    return false;
                }

        }
        return super.onTouchEvent(ev);
    }

}
