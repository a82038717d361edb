/*
 * Keeps the builder passed to init in a static instance, and each getter either reads a builder
 * field or returns a fixed value. The library's screens, notifications and drawer all consult this
 * one shared object. init must run before any getInstance call, since getInstance returns null
 * until then. A second init replaces the whole configuration.
 */
package it.zendetro.maggioliutility.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.base.MenuDrawerCreator;
import it.zendetro.maggioliutility.base.credits.BaseAboutFragment;
import it.zendetro.maggioliutility.base.dialogs.BaseSettingsDialogFragment;
import it.zendetro.maggioliutility.base.tracker.ActivitiesTracker;
import it.zendetro.maggioliutility.chat.activities.ChatActivity;
import it.zendetro.maggioliutility.enums.ActvityOrientation;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.login.LoginListener;
import it.zendetro.maggioliutility.notification.models.NotificationData;
import it.zendetro.maggioliwebserver.R;

/**
 * Settings of the app that the library reads, set once at process start by init.
 */
public class AppConfigurator {

    private static AppConfigurator instance;

    private final ConfiguratorBuilder builder;

    private AppConfigurator(ConfiguratorBuilder builder) {
        this.builder = builder;
    }

    public static void init(ConfiguratorBuilder builder) {
        instance = new AppConfigurator(builder);
    }

    public static AppConfigurator getInstance() {
        return instance;
    }

    public Context getContext() {
        return builder.context;
    }

    /**
     * The label of the app in its manifest.
     */
    public String getApplicationName() {
        // Resolved through the package manager on every call, not cached.
        return builder.context.getApplicationInfo().loadLabel(builder.context.getPackageManager()).toString();
    }

    public int getDbVersion() {
        return builder.dbVersion;
    }

    public Drawable getPhotoHeader() {
        // A resource id of 0 means no header photo, giving null instead of a lookup that would
        // throw Resources.NotFoundException.
        return builder.photoHeaderRes != 0 ? ContextCompat.getDrawable(builder.context, builder.photoHeaderRes) : null;
    }

    public Drawable getBackgroundHeader() {
        // Same rule as the photo: 0 means no background.
        return builder.backgroundHeaderRes != 0 ? ContextCompat.getDrawable(builder.context, builder.backgroundHeaderRes) : null;
    }

    public BaseAboutFragment getBaseAboutFragment() {
        return builder.baseAboutFragment;
    }

    public BaseSettingsDialogFragment getBaseSettingsDialogFragment() {
        return builder.baseSettingsDialogFragment;
    }

    public int getColorResActionBar() {
        // 0 means unset, so an unset builder value falls back to R.color.primary_color.
        return builder.colorResActionBar != 0 ? builder.colorResActionBar : R.color.primary_color;
    }

    public int getColorResActionBarActionMode() {
        return R.color.action_mode_color;
    }

    public int getColorResActionBarDetail() {
        // Detail screens follow the action bar color, including its fallback.
        return getColorResActionBar();
    }

    public int getColorLedNotification() {
        return Color.BLUE;
    }

    public int getSmallIconNotification() {
        return android.R.drawable.stat_notify_chat;
    }

    /**
     * A new intent each call, opening the chat screen, where the push messages are read.
     */
    public Intent getIntentHomeForNotification() {
        Intent intent = new Intent(builder.context, ChatActivity.class);
        // builder.context need not be an activity, and starting an activity from a non-activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public LoginListener getLoginListener() {
        return builder.loginListener;
    }

    /**
     * Ids of the action bar menu whose visibility the drawer activity updates: none.
     */
    public int[] getMenuBaseDrawerIdsVisible() {
        return new int[0];
    }

    public MenuDrawerCreator getMenuDrawerCreator() {
        return builder.menuDrawerCreator;
    }

    public Class<? extends NotificationData> getNotificationDataClass() {
        return NotificationData.class;
    }

    public ActvityOrientation getOrientation() {
        return builder.orientation;
    }

    public int getResMenuBaseDrawerActivity() {
        return builder.resMenuBaseDrawerActivity;
    }

    public int getStyleAppTheme() {
        return builder.styleAppTheme;
    }

    public boolean isAllowDeleteUser() {
        return builder.allowDeleteUser;
    }

    public boolean isChatEnabled() {
        return builder.chatEnabled;
    }

    public boolean isDebug() {
        return builder.debug;
    }

    /**
     * The desktop look (dark icons on light bars) belongs to the desktop apps, not to this one.
     */
    public boolean isMDesktop() {
        return false;
    }

    public boolean isNotificationTokenEnabled() {
        return builder.notificationTokenEnabled;
    }

    public boolean isIdleActive() {
        return builder.idleActive;
    }

    /**
     * SMAC comes with the logged-in user (the pairing call uses the one of its QR).
     */
    public boolean isSmacEnabled() {
        // Read from LoginHelper on every call, so the value follows a change of user with no new
        // init.
        return LoginHelper.getInstance().isSmac();
    }

    /**
     * Refreshes the count of unread chat messages on the open drawer screen.
     */
    public void updateBadgeCount() {
        // The tracked activity may be any screen or null. instanceof is false for null, so nothing
        // runs unless a drawer screen is current.
        final Activity activity = ActivitiesTracker.getInstance().getCurrentActivity();
        if (isChatEnabled() && activity instanceof BaseDrawerActivity) {
            // This may be called off the main thread, so the view update is posted to the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseDrawerActivity) activity).updateMessageCountToRead();
                }
            });
        }
    }
}
