/*
 * Parses a raw FCM data map into message class, token, title, body and NotificationType. When the
 * "content" entry holds a non-empty JSON object, it also builds a NotificationContent from it.
 * Only the CHAT type produces content here, as a NotificationChatContent; other types leave
 * content null. The title, message and intent getters prefer the content's values and fall back to
 * the payload's title and body and to AppConfigurator's home intent.
 */
package it.zendetro.maggioliutility.notification.models;

import android.content.Context;
import android.content.Intent;

import it.zendetro.maggioliutility.utils.AppConfigurator;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationData {

    protected Context mContext;

    protected String messageClass;
    protected String token;
    protected String title;
    protected String body;

    protected NotificationType notificationType;

    protected NotificationContent content;

    public NotificationData(Map<String, String> data) {
        try {
            messageClass = data.get("messageClass");
            notificationType = NotificationType.getNotification(messageClass);

            token = data.get("token");
            title = data.get("title");
            body = data.get("body");

            String c = data.get("content");

            // Content that is null, empty or "{}" produces no NotificationContent. Malformed JSON
            // is printed, and the fields already read stay set.
            if (c != null && !c.isEmpty()) {
                JSONObject content = new JSONObject(c);

                if (content.length() > 0) {
                    setupNotificationContent(content);
                }
            }
        }

        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Protected, so a subclass configured in AppConfigurator can map further types to their own
     * content.
     */
    protected void setupNotificationContent(JSONObject content) {
        switch (notificationType) {
            case CHAT:
                this.content = new NotificationChatContent(content);
                break;
            default:
                break;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public void setContext(Context ctx) {
        this.mContext = ctx;
    }

    public String getMessageClass() {
        return messageClass;
    }

    public String getToken() {
        return token;
    }

    public NotificationContent getContent() {
        return content;
    }

    public String getNotificationTitle() {
        String r = title;

        if (content != null) {
            // A null or empty content title falls back to the payload title; for example, content
            // title "" with payload title "T" gives "T".
            r = content.getNotificationTitle();

            if (r == null || r.isEmpty()) {
                r = title;
            }
        }

        return r;
    }

    public String getNotificationMessage() {
        String r = body;

        if (content != null) {
            r = content.getNotificationMessage();

            // As with the title, a null or empty content message falls back to the payload body.
            if (r == null || r.isEmpty()) {
                r = body;
            }
        }

        return r;
    }

    public Intent getNotificationIntent() {
        if (content != null) {
            Intent i = content.getNotificationIntent();

            if (i != null) {
                return i;
            }
        }

        // Used when there is no content, or when the content returns no intent.
        return AppConfigurator.getInstance().getIntentHomeForNotification();
    }
}
