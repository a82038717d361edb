package it.zendetro.maggioliutility.notification.models;

import android.content.Intent;

import org.json.JSONObject;

/**
 * The "content" of a push message of a known type: how it is stored, shown and routed.
 */
public abstract class NotificationContent {

    protected JSONObject data;

    public NotificationContent(JSONObject data) {
        this.data = data;
    }

    public abstract void saveContent();

    public abstract String getNotificationTitle();

    public abstract String getNotificationMessage();

    public abstract Intent getNotificationIntent();

    public abstract Class getActivityOpenedClass();

    public abstract Class getFragmentOpenedClass();

    public abstract String getActivityOpenedExtra();

    public abstract String getFilterForBroadcastNotification();

    public abstract Object getTagForBroadcastNotification();

    public abstract boolean showNotification();
}
