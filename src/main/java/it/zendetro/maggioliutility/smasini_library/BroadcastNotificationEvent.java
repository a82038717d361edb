package it.zendetro.maggioliutility.smasini_library;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the open screens that a notification arrived: a local broadcast whose action is the
 * filter. The tag cannot travel in an Intent, so receivers read it from here.
 */
public class BroadcastNotificationEvent {

    private static BroadcastNotificationEvent instance;

    private String filter;
    private Object tag;

    public static synchronized BroadcastNotificationEvent getInstance() {
        if (instance == null) instance = new BroadcastNotificationEvent();
        return instance;
    }

    private BroadcastNotificationEvent() {
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void sendEvent(Context ctx) {
        if (filter == null) return;
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(filter));
    }
}
