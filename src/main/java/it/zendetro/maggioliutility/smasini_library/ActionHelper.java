/*
 * Starts other apps for mail, web pages and the app store. When no app can handle an intent, the
 * failure is only logged, so callers get no error.
 */
package it.zendetro.maggioliutility.smasini_library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActionHelper {

    public static void intentMail(Context ctx, String subject, String body, String to) {
        // ACTION_SENDTO with a mailto URI offers only mail apps; the address is appended as given,
        // without encoding.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(ctx, intent);
    }

    public static void openUrl(Context ctx, String url) {
        start(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The store app first, the store web page when no store app is installed.
     */
    public static void openStorePage(Activity activity, String packageName) {
        try {
            // The market scheme is handled by the store app. When no store app is installed, the
            // web page opens through openUrl, which handles its own failure.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private static void start(Context ctx, Intent intent) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
