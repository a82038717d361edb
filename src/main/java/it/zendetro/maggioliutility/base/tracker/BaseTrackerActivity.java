/*
 * Base activity that reports resume, pause and destroy to the ActivitiesTracker singleton, so the
 * tracker knows the foreground screen. onResume can register a local receiver for the chat
 * notification action and start the shared idle timer. onPause unregisters that receiver, and each
 * user interaction restarts the timer. The one static idle listener forwards to whatever tracked
 * activity is current when the timer fires, not to the screen that started it. Subclasses set
 * checkBroadcastNotification before onResume and override getTimeoutIdle, doOnIdle and
 * doOnBroadcastCalled.
 */
package it.zendetro.maggioliutility.base.tracker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.zendetro.idlehandler.IdleTimer;
import it.zendetro.maggioliutility.AppLifecycleObserver;
import it.zendetro.maggioliutility.smasini_library.BroadcastNotificationEvent;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

/**
 * Registers the screen in ActivitiesTracker. With idle handling on, the idle timer runs with
 * getTimeoutIdle() (0 = no idle on this screen) and restarts on each user interaction; when it
 * fires, doOnIdle runs on the current screen. With checkBroadcastNotification, the screen hears
 * the notification broadcasts through doOnBroadcastCalled.
 */
public abstract class BaseTrackerActivity extends AppCompatActivity {

    /**
     * It must keep the same value from onResume to onPause, because both the register and the
     * unregister depend on it.
     */
    protected boolean checkBroadcastNotification = false;

    /**
     * Static, so every screen sets the same listener and the listener keeps no reference to any
     * screen.
     */
    private static final IdleTimer.IdleListener IDLE_LISTENER = new IdleTimer.IdleListener() {
        @Override
        public void onIdle() {
            Activity current = ActivitiesTracker.getInstance().getCurrentActivity();
            if (current instanceof BaseTrackerActivity) ((BaseTrackerActivity) current).doOnIdle();
        }
    };

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's own content is not read; the tag comes from the
            // BroadcastNotificationEvent singleton.
            doOnBroadcastCalled(BroadcastNotificationEvent.getInstance().getTag());
        }
    };

    /**
     * The loader follows this screen between background and foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(new AppLifecycleObserver(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracker is updated after the superclass resume, so the current screen is set before
        // the receiver and the timer start.
        ActivitiesTracker.getInstance().activityResumed(this);
        if (checkBroadcastNotification) {
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                    new IntentFilter(getString(R.string.broadcast_notification_chat_key)));
        }
        if (isIdleActive()) {
            // The timer is obtained with this screen's timeout, and the shared listener is set
            // again on every resume.
            IdleTimer timer = IdleTimer.getInstance(getTimeoutIdle());
            timer.setIdleListener(IDLE_LISTENER);
            timer.startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivitiesTracker.getInstance().activityPaused(this);
        if (checkBroadcastNotification) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivitiesTracker.getInstance().activityDestroyed(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key restarts the countdown, so doOnIdle runs only after a full timeout
        // without interaction.
        if (isIdleActive()) IdleTimer.getInstance(getTimeoutIdle()).startTimer();
    }

    private boolean isIdleActive() {
        return AppConfigurator.getInstance().isIdleActive();
    }

    public long getTimeoutIdle() {
        return 0;
    }

    public void doOnIdle() {
    }

    public void stopTimer() {
        IdleTimer.getInstance(getTimeoutIdle()).stop();
    }

    protected void doOnBroadcastCalled(Object tag) {
    }
}
