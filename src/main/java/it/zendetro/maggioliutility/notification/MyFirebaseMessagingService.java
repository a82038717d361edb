/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token triggers FCMToken.sendToken, and
 * each data message is turned into local state and possibly a notification, but only while a user
 * is active. The payload map is passed to the constructor of the NotificationData class configured
 * in AppConfigurator, which may build a NotificationContent. That content saves itself first, then
 * uses its broadcast filter and ActivitiesTracker to decide whether a system notification is
 * shown. A message with no content, or whose content has no broadcast filter, always produces a
 * notification from NotificationData's title, message and intent.
 */
package it.zendetro.maggioliutility.notification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.zendetro.maggioliutility.base.tracker.ActivitiesTracker;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.notification.models.NotificationChatContent;
import it.zendetro.maggioliutility.notification.models.NotificationContent;
import it.zendetro.maggioliutility.notification.models.NotificationData;
import it.zendetro.maggioliutility.smasini_library.BroadcastNotificationEvent;
import it.zendetro.maggioliutility.utils.AppConfigurator;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private String TAG = "FIREBASE";

    @Override
    public void onNewToken(String s) {
        // The new token s is not kept here; sendToken works from FCMToken's own cached token and
        // flags.
        super.onNewToken(s);
        Log.d("FIREBASE_NOTIFICATION", "Refreshed token received");
        FCMToken.sendToken();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Without an active user the message is dropped: nothing is saved, broadcast or shown.
        if (!LoginHelper.getInstance().activeUser) {
            return;
        }

        Map<String, String> data = remoteMessage.getData();

        // Messages whose data map is empty are ignored entirely.
        if (data.size() > 0) {
            if (AppConfigurator.getInstance().isDebug()) {
                Log.d(TAG, "Message data payload: " + data);
            }

            // Build the app-specific notification data from the payload
            NotificationData notificationData = null;

            try {
                // The first public constructor of the configured class is called with the map as
                // its only argument, so it must accept a Map<String,String>. Any of the three
                // caught failures is printed and leaves notificationData null, which ends handling
                // below.
                notificationData = (NotificationData)AppConfigurator.getInstance().getNotificationDataClass().getConstructors()[0].newInstance(data);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            if (notificationData == null)
                return;

            // The context is set before the content is read, so content and intents built later
            // can use it.
            notificationData.setContext(this.getApplicationContext());
            NotificationContent receivedContent = notificationData.getContent();

            if (receivedContent != null) {
                // The content is saved before any display decision, so it is stored even when no
                // notification appears.
                receivedContent.saveContent();

                if (receivedContent.getFilterForBroadcastNotification() != null && !receivedContent.getFilterForBroadcastNotification().isEmpty()) {
                    // esiste un filtro, quindi invio allo stesso una notifica di broadcast

                    BroadcastNotificationEvent event = BroadcastNotificationEvent.getInstance();
                    event.setFilter(receivedContent.getFilterForBroadcastNotification());
                    event.setTag(receivedContent.getTagForBroadcastNotification());
                    // The event carries the tag from the content; for chat content that tag is the
                    // conversation id.
                    event.sendEvent(getApplicationContext());

                    ActivitiesTracker tracker = ActivitiesTracker.getInstance();

                    // For chat content, an app in the foreground gets only the default sound and
                    // vibration, while a closed app gets a full notification. Service chat
                    // messages, whose showNotification is false, get neither.
                    if (receivedContent instanceof NotificationChatContent) {
                        if (receivedContent.showNotification()) {
                            if (tracker.isAppOpen()) {
                                NotificationHelper.playDefaultSoundAndVibrate();
                            } else {
                                FCMToken.sendNotification(
                                        notificationData.getNotificationTitle(),
                                        notificationData.getNotificationMessage(),
                                        notificationData.getNotificationIntent());
                            }
                        }
                    }

                    else if (receivedContent.showNotification() &&
                            !tracker.checkIfActivityIsOpen(receivedContent.getActivityOpenedClass(), receivedContent.getActivityOpenedExtra()) &&
                            !tracker.checkIfFragmentIsOpen(receivedContent.getFragmentOpenedClass(), receivedContent.getActivityOpenedExtra())) {

                        // Non-chat content with a filter is shown only when it asks for a
                        // notification and neither its activity nor its fragment is open; both
                        // checks are matched against getActivityOpenedExtra.
                        FCMToken.sendNotification(
                                notificationData.getNotificationTitle(),
                                notificationData.getNotificationMessage(),
                                notificationData.getNotificationIntent());
                    }
                }

                else {
                    // Content without a broadcast filter is shown unconditionally, with no
                    // showNotification or open-screen check.
                    FCMToken.sendNotification(
                            notificationData.getNotificationTitle(),
                            notificationData.getNotificationMessage(),
                            notificationData.getNotificationIntent());
                }
            }

            else {
                // Without content, title and message come from the payload and the intent is the
                // configured home intent.
                FCMToken.sendNotification(
                        notificationData.getNotificationTitle(),
                        notificationData.getNotificationMessage(),
                        notificationData.getNotificationIntent());
            }
        }
    }
}
