package it.zendetro.maggioliutility.utils;

import android.content.Context;

import it.zendetro.maggioliutility.base.MenuDrawerCreator;
import it.zendetro.maggioliutility.base.credits.BaseAboutFragment;
import it.zendetro.maggioliutility.base.dialogs.BaseSettingsDialogFragment;
import it.zendetro.maggioliutility.enums.ActvityOrientation;
import it.zendetro.maggioliutility.login.LoginListener;
import it.zendetro.maggioliutility.notification.models.NotificationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of the app for AppConfigurator.init. Unset values keep the defaults below.
 */
public class ConfiguratorBuilder {

    Context context;
    LoginListener loginListener;
    String applicationId;
    boolean chatEnabled = false;
    boolean notificationTokenEnabled = false;
    int dbVersion = 1;
    boolean debug = false;
    int styleAppTheme = 0;
    ActvityOrientation orientation = ActvityOrientation.FREE;
    int colorResBackgroundUserModal = 0;
    int colorResActionBar = 0;
    int photoHeaderRes = 0;
    int backgroundHeaderRes = 0;
    MenuDrawerCreator menuDrawerCreator;
    boolean idleActive = false;
    BaseAboutFragment baseAboutFragment;
    boolean allowDeleteUser = false;
    boolean includeFirme = false;
    List<NotificationType> pushMessageClassesDefault = new ArrayList<>();
    AppClass appClass;
    int resMenuBaseDrawerActivity = 0;
    boolean multipleAccountEnabled = true;
    BaseSettingsDialogFragment baseSettingsDialogFragment;

    public ConfiguratorBuilder(Context context) {
        this.context = context;
        this.applicationId = context.getPackageName();
    }

    public ConfiguratorBuilder setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
        return this;
    }

    public ConfiguratorBuilder setApplicationId(String applicationId) {
        this.applicationId = applicationId;
        return this;
    }

    public ConfiguratorBuilder setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
        return this;
    }

    public ConfiguratorBuilder setNotificationTokenEnabled(boolean notificationTokenEnabled) {
        this.notificationTokenEnabled = notificationTokenEnabled;
        return this;
    }

    public ConfiguratorBuilder setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
        return this;
    }

    public ConfiguratorBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public ConfiguratorBuilder setStyleAppTheme(int styleAppTheme) {
        this.styleAppTheme = styleAppTheme;
        return this;
    }

    public ConfiguratorBuilder setOrientation(ActvityOrientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public ConfiguratorBuilder setColorResBackgroundUserModal(int colorResBackgroundUserModal) {
        this.colorResBackgroundUserModal = colorResBackgroundUserModal;
        return this;
    }

    public ConfiguratorBuilder setColorResActionBar(int colorResActionBar) {
        this.colorResActionBar = colorResActionBar;
        return this;
    }

    public ConfiguratorBuilder setPhotoHeaderRes(int photoHeaderRes) {
        this.photoHeaderRes = photoHeaderRes;
        return this;
    }

    public ConfiguratorBuilder setBackgroundHeaderRes(int backgroundHeaderRes) {
        this.backgroundHeaderRes = backgroundHeaderRes;
        return this;
    }

    public ConfiguratorBuilder setMenuDrawerCreator(MenuDrawerCreator menuDrawerCreator) {
        this.menuDrawerCreator = menuDrawerCreator;
        return this;
    }

    public ConfiguratorBuilder setIdleActive(boolean idleActive) {
        this.idleActive = idleActive;
        return this;
    }

    public ConfiguratorBuilder setBaseAboutFragment(BaseAboutFragment baseAboutFragment) {
        this.baseAboutFragment = baseAboutFragment;
        return this;
    }

    public ConfiguratorBuilder setAllowDeleteUser(boolean allowDeleteUser) {
        this.allowDeleteUser = allowDeleteUser;
        return this;
    }

    public ConfiguratorBuilder setIncludeFirme(boolean includeFirme) {
        this.includeFirme = includeFirme;
        return this;
    }

    public ConfiguratorBuilder setPushMessageClassesDefault(List<NotificationType> pushMessageClassesDefault) {
        this.pushMessageClassesDefault = pushMessageClassesDefault;
        return this;
    }

    public ConfiguratorBuilder setAppClass(AppClass appClass) {
        this.appClass = appClass;
        return this;
    }

    public ConfiguratorBuilder setResMenuBaseDrawerActivity(int resMenuBaseDrawerActivity) {
        this.resMenuBaseDrawerActivity = resMenuBaseDrawerActivity;
        return this;
    }

    public ConfiguratorBuilder setMultipleAccountEnabled(boolean multipleAccountEnabled) {
        this.multipleAccountEnabled = multipleAccountEnabled;
        return this;
    }

    public ConfiguratorBuilder setBaseSettingsDialogFragment(BaseSettingsDialogFragment baseSettingsDialogFragment) {
        this.baseSettingsDialogFragment = baseSettingsDialogFragment;
        return this;
    }
}
