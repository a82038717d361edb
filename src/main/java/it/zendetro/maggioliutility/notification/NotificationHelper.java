/*
 * Builds system notifications on a single channel, created on first use on API 26 and later, and
 * posts each one under a new id. Static counters shared by every call keep notification ids and
 * PendingIntent request codes distinct. playDefaultSoundAndVibrate gives the sound and vibration
 * without posting anything.
 */
package it.zendetro.maggioliutility.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import it.zendetro.maggioliutility.utils.AppConfigurator;

/**
 * System notifications of the push messages, on one channel.
 */
public class NotificationHelper {

    /**
     * On API 26 and later Android keeps a channel's importance as first created, so changing it
     * here does not affect devices that already have the channel.
     */
    private static final String CHANNEL_ID = "maggioli_notifiche";
    /**
     * Each post gets a new id so it adds to, rather than replaces, the earlier ones. Being static,
     * the counter starts again at 0 when the process restarts.
     */
    private static int notificationId = 0;
    /**
     * PendingIntents that match in intent and request code are reused, and FLAG_UPDATE_CURRENT
     * would overwrite the extras of an earlier notification's intent; a new code per notification
     * keeps each tap tied to its own intent.
     */
    private static int requestCode = 0;

    /**
     * A tap opens intent, when given.
     */
    public static Notification createNotification(Context ctx, String title, String msg, int smallIconRes, Intent intent, boolean autoCancel, int ledColor) {
        // Runs before every build; createChannel returns at once when the channel already exists.
        createChannel(ctx);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(smallIconRes)
                .setContentTitle(title)
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(autoCancel)
                .setLights(ledColor, 1000, 1000)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        if (intent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists from API 23, and Android 12 and later require either it or
            // FLAG_MUTABLE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
            builder.setContentIntent(PendingIntent.getActivity(ctx, ++requestCode, intent, flags));
        }
        return builder.build();
    }

    public static void showNotification(Context ctx, Notification notification) {
        NotificationManagerCompat.from(ctx).notify(++notificationId, notification);
    }

    /**
     * For a message that arrives while the app is open: the notification sound and a short
     * vibration, with no notification.
     */
    public static void playDefaultSoundAndVibrate() {
        // Uses the context held by AppConfigurator, so callers need not pass one.
        Context ctx = AppConfigurator.getInstance().getContext();
        Ringtone ringtone = RingtoneManager.getRingtone(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) ringtone.play();
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // 300 ms vibration; it is skipped on devices without a vibrator.
        if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(300);
    }

    private static void createChannel(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifiche", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}
