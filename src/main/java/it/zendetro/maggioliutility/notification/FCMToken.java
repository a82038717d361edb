/*
 * Holds process-wide notification state in static fields and reports the device's Firebase token
 * status to the server once a user is logged in. getToken starts an asynchronous Firebase request
 * and caches the token when it arrives. sendToken reads that cached value, runs
 * SetFCMTokenStatusOperation through a WebServiceTask, and stores the outcome in fcmTokenSended so
 * that a successful send is not repeated. The enabled notification types live in
 * notificationTypeEnabled and are saved to and restored from the default SharedPreferences as a
 * semicolon-separated string of message classes. sendNotification builds and shows a local
 * notification using the icon and LED colour from AppConfigurator.
 */
package it.zendetro.maggioliutility.notification;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import it.zendetro.maggioliutility.notification.models.NotificationType;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliutility.ws.operations.notification.SetFCMTokenStatusOperation;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskListener;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.ArrayList;
import java.util.List;

public class FCMToken {

    /**
     * Set only from the web-service result; once true, sendToken stops sending.
     */
    public static boolean fcmTokenSended = false;

    /**
     * sendToken sends nothing while this stays false.
     */
    public static boolean isUserAlreadyLogged = false;

    public static List<NotificationType> notificationTypeEnabled = new ArrayList<>();

    /**
     * Written from the Firebase completion callback; it stays null until a request has completed
     * successfully.
     */
    private static String token = null;

    /**
     * Returns whatever is cached at the moment of the call, not the token this request will
     * deliver, because the listener runs later; a call made before any earlier request has
     * finished returns null.
     */
    public static String getToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure the cached token is left as it was and only a warning is
                        // logged.
                        if (!task.isSuccessful()) {
                            Log.w("token", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        token = task.getResult().getToken();

                        Log.d("token", "token received");
                    }
                });

        return token;
    }

    public static void sendToken() {
        // All three conditions must hold: token sending is enabled in the configuration, no
        // successful send has been recorded yet, and a user is logged in.
        if (AppConfigurator.getInstance().isNotificationTokenEnabled() &&
                !FCMToken.fcmTokenSended && isUserAlreadyLogged) {

            FCMToken.getToken();
            // Only a token cached by an earlier completed request lets the send go ahead;
            // otherwise nothing is sent and a later call, such as the one from onNewToken, tries
            // again.
            if (token != null) {
                // The operation receives only the flag true; the token value is not passed to it
                // here.
                SetFCMTokenStatusOperation operation = new SetFCMTokenStatusOperation(true);
                WebServiceTask task = new WebServiceTask(
                        operation,
                        AppConfigurator.getInstance().getContext(),
                        false);

                task.setWebServiceTaskListener(new WebServiceTaskListener() {
                    @Override
                    public void onWebServiceTaskCompletato(WebServiceTaskResult risultato) {
                        // A failed call leaves the flag false, so the next sendToken that passes
                        // the checks sends again.
                        FCMToken.fcmTokenSended = risultato.isCompletedWithoutError();
                    }
                });

                task.execute();
            }
        }
    }

    public static void sendNotification(String title, String message) {
        // With no intent the notification has no target intent of its own.
        sendNotification(title, message, null);
    }

    public static void sendNotification(String title, String message, Intent intent) {
        Notification notification = NotificationHelper.createNotification(
                AppConfigurator.getInstance().getContext(),
                title,
                message,
                AppConfigurator.getInstance().getSmallIconNotification(),
                intent,
                true,
                AppConfigurator.getInstance().getColorLedNotification()
        );

        NotificationHelper.showNotification(AppConfigurator.getInstance().getContext(), notification);
    }

    public static void saveNotificationEnabled() {
        // Null entries are skipped; for example, two enabled types with messageClass "A" and "B"
        // produce "A;B;".
        String data = "";

        for (NotificationType n : notificationTypeEnabled) {
            if (n != null) {
                data = data + n.messageClass + ";";
            }
        }

        // An empty list is stored too, so types all disabled stay disabled on the next restore.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppConfigurator.getInstance().getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("notification_enabled", data).apply();
    }

    public static void restoreNotificationEnabled() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppConfigurator.getInstance().getContext());
        String data = preferences.getString("notification_enabled", "");
        // Java's split drops the trailing empty piece, so "A;B;" yields "A" and "B". Any piece
        // that getNotification maps to null is skipped.
        String[] elements = data.split(";");

        for (String type : elements) {
            NotificationType notificationType = NotificationType.getNotification(type);

            if (notificationType != null) {
                // Restored types are appended to the list as it currently stands.
                notificationTypeEnabled.add(notificationType);
            }
        }
    }
}
