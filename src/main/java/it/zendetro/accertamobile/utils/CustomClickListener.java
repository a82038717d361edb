package it.zendetro.accertamobile.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores the clicks that come less than minInterval ms after the last one
 * it accepted, so a double tap runs performClick once.
 */
public abstract class CustomClickListener implements View.OnClickListener {

    private final long minInterval;
    private long lastClickTime;

    public CustomClickListener(long minInterval) {
        this.minInterval = minInterval;
    }

    public abstract void performClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < minInterval)
            return;
        lastClickTime = now;
        performClick(v);
    }
}
