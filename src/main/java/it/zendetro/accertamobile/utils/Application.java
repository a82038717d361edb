/*
 * Sets up the process at startup and holds the state and helpers that the rest of the app reads
 * statically. onCreate turns on crash reporting, starts the web-service client, and builds the
 * shared app configuration (login listener, menu drawer, about and settings fragments, theme and
 * feature flags). It then points the gallery library at a provider authority and a working folder,
 * and sets the default orderings and type selection. The static fields act as process-wide state
 * for list ordering, filters and the selected TipoVerbale values. Each static helper reads the
 * context captured in onCreate, so none may run before it.
 */
package it.zendetro.accertamobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Root.MyMenuDrawerCreator;
import it.zendetro.accertamobile.fragments.AboutAccerta;
import it.zendetro.accertamobile.fragments.ImpostazioniDialogFragment;
import it.zendetro.accertamobile.utils.enums.FiltriAccertamenti;
import it.zendetro.accertamobile.utils.enums.FiltriNotifiche;
import it.zendetro.accertamobile.utils.enums.Order;
import it.zendetro.accertamobile.utils.enums.OrderNotifiche;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;
import it.zendetro.androidgallery.BSDGalleryConfiguration;
import it.zendetro.maggioliutility.enums.ActvityOrientation;
import it.zendetro.maggioliutility.notification.models.NotificationType;
import it.zendetro.maggioliutility.utils.AppClass;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliutility.utils.ConfiguratorBuilder;
import it.zendetro.maggioliutility.utils.FileHelper;
import it.zendetro.maggioliutility.ws.MaggioliWS;

import java.util.ArrayList;
import java.util.List;

public class Application extends MultiDexApplication {

    /**
     * Idle timeout in milliseconds: one hour.
     */
    public static long idle_timeout = DateUtils.HOUR_IN_MILLIS;

    /**
     * Assigned in onCreate. Every static helper below dereferences it, so a call made before
     * onCreate has run fails with a NullPointerException.
     */
    private static Context applicationContext;

    /**
     * Both orderings are reset to ascending defaults in onCreate, so a choice made here lasts only
     * until the process restarts.
     */
    public static Order order;
    public static OrderNotifiche orderNotifiche;

    public static FiltriAccertamenti lastFiltroSelected;
    public static FiltriNotifiche lastFiltroNotificheSelected;

    /**
     * Toggled by editFilter and refilled by resetTipiSelectedDefault. As a static list it lives
     * for the whole process and is shared by every caller.
     */
    public static List<TipoVerbale> tipiSelected = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();

        // Passed to the configurator as the default push message classes; CHAT is the only entry.
        List<NotificationType> notificationTypeList = new ArrayList<>();
        notificationTypeList.add(NotificationType.CHAT);

        // Re-enabled on every start, so crash collection does not depend on any earlier persisted
        // setting.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        /**
         * Inizializzo MaggiolWS con il contesto dell'applicazione
         * impostando l'url del web service
         */
        applicationContext = getApplicationContext();
        MaggioliWS.init(applicationContext, getString(R.string.sicraweb_ws_url), "1");

        // The database version comes from the integer resource db_version, so it is changed in
        // resources rather than here. Chat, notification tokens and multiple accounts are switched
        // off, while idle handling and user deletion are switched on.
        AppConfigurator.init(new ConfiguratorBuilder(applicationContext)
                .setLoginListener(new LoginListenerImpl())
                .setApplicationId("it.zendetro.accertamobile")
                .setChatEnabled(false)
                .setNotificationTokenEnabled(false)
                .setDbVersion(getResources().getInteger(R.integer.db_version))
                .setDebug(false)
                .setStyleAppTheme(R.style.AppTheme)
                .setOrientation(ActvityOrientation.PORTSMARTLANDTABLET)
                .setColorResBackgroundUserModal(R.color.primary_color)
                .setColorResActionBar(R.color.primary_color)
                .setPhotoHeaderRes(R.drawable.ic_account_circle_black_24dp)
                .setBackgroundHeaderRes(R.drawable.sidenav_bar)
                .setMenuDrawerCreator(new MyMenuDrawerCreator())
                .setIdleActive(true)
                .setBaseAboutFragment(new AboutAccerta())
                .setAllowDeleteUser(true)
                .setIncludeFirme(true)
                .setPushMessageClassesDefault(notificationTypeList)
                .setAppClass(AppClass.ACCERTA)
                .setResMenuBaseDrawerActivity(R.menu.menu_home)
                .setMultipleAccountEnabled(false)
                .setBaseSettingsDialogFragment(new ImpostazioniDialogFragment())
        );

        // FileProvider requires this authority to match the one declared for the app's provider,
        // here the package name plus ".provider".
        BSDGalleryConfiguration.getInstance().setFileProviderAuthority(getPackageName() + ".provider");
        // Gallery files are kept in a "visure" subfolder of the directory that FileHelper reports.
        BSDGalleryConfiguration.getInstance().setWorkingDirectoryPath(FileHelper.getInstance().getDirectoryPath() + "/visure");

        order = Order.APPOINTMENT_ASC;
        orderNotifiche = OrderNotifiche.DATE_ASC;
        // At process start the static list is still empty, so this call always fills it with all
        // seven types.
        initTipiSelectedIfEmpty();
    }

    /**
     * Works as a toggle: a present type is removed and an absent one is added, so the list never
     * holds a type twice through this path. Removing the last type leaves the list empty until
     * initTipiSelectedIfEmpty refills it.
     */
    public static void editFilter(TipoVerbale tipoVerbale) {
        if (tipiSelected.contains(tipoVerbale)) {
            tipiSelected.remove(tipoVerbale);
        } else {
            tipiSelected.add(tipoVerbale);
        }
    }

    /**
     * Writes one boolean per type under fixed keys that restoreTipiSelected reads back, so a key
     * renamed in one method must also be renamed in the other. apply() commits asynchronously.
     */
    private static void saveTipiSelected() {
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit()
                .putBoolean("iscrizione_selected", tipiSelected.contains(TipoVerbale.ISCRIZIONE))
                .putBoolean("cambio_selected", tipiSelected.contains(TipoVerbale.CAMBIO))
                .putBoolean("convivenza_selected", tipiSelected.contains(TipoVerbale.CONVIVENZADIFATTO))
                .putBoolean("irreperibilita_selected", tipiSelected.contains(TipoVerbale.IRREPERIBILITA))
                .putBoolean("cancellazione_selected", tipiSelected.contains(TipoVerbale.CANCELLAZIONE))
                .putBoolean("cittadinanza_selected", tipiSelected.contains(TipoVerbale.CITTADINANZA))
                .putBoolean("iscrizione_ufficio_selected", tipiSelected.contains(TipoVerbale.ISCRIZIONEUFFICIO))
                .apply();
    }

    public static void initTipiSelectedIfEmpty() {
        if (tipiSelected.size() == 0) {
            resetTipiSelectedDefault();
        }
    }

    /**
     * Clears the list before adding, so calling this on a partly filled list yields exactly the
     * seven defaults, in this order.
     */
    public static void resetTipiSelectedDefault() {
        tipiSelected.clear();
        tipiSelected.add(TipoVerbale.ISCRIZIONE);
        tipiSelected.add(TipoVerbale.CAMBIO);
        tipiSelected.add(TipoVerbale.CONVIVENZADIFATTO);
        tipiSelected.add(TipoVerbale.IRREPERIBILITA);
        tipiSelected.add(TipoVerbale.CANCELLAZIONE);
        tipiSelected.add(TipoVerbale.CITTADINANZA);
        tipiSelected.add(TipoVerbale.ISCRIZIONEUFFICIO);
    }

    /**
     * Appends without clearing, so it expects an empty list. A key that was never saved reads as
     * false and leaves its type out. The list order here puts CITTADINANZA before CANCELLAZIONE,
     * unlike resetTipiSelectedDefault.
     */
    private static void restoreTipiSelected() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        if (sharedPreferences.getBoolean("iscrizione_selected", false)) {
            tipiSelected.add(TipoVerbale.ISCRIZIONE);
        }
        if (sharedPreferences.getBoolean("cambio_selected", false)) {
            tipiSelected.add(TipoVerbale.CAMBIO);
        }
        if (sharedPreferences.getBoolean("convivenza_selected", false)) {
            tipiSelected.add(TipoVerbale.CONVIVENZADIFATTO);
        }
        if (sharedPreferences.getBoolean("irreperibilita_selected", false)) {
            tipiSelected.add(TipoVerbale.IRREPERIBILITA);
        }
        if (sharedPreferences.getBoolean("cittadinanza_selected", false)) {
            tipiSelected.add(TipoVerbale.CITTADINANZA);
        }
        if (sharedPreferences.getBoolean("cancellazione_selected", false)) {
            tipiSelected.add(TipoVerbale.CANCELLAZIONE);
        }
        if (sharedPreferences.getBoolean("iscrizione_ufficio_selected", false)) {
            tipiSelected.add(TipoVerbale.ISCRIZIONEUFFICIO);
        }
    }

     @Override
     protected void attachBaseContext(Context base){
         super.attachBaseContext(base);
         // Secondary dex files must be loaded before any class inside them is touched, which is
         // why this runs at base-context attachment rather than in onCreate.
         MultiDex.install(this);
     }


    public static Context getStaticApplicationContext() {
        return applicationContext;
    }

    /**
     * converte il float da dp a pixel e setta l'elevation di una view
     *
     * @param v
     * @param elevation
     */
    public static void setElevation(View v, float elevation) {
        // The dp value is converted on every API level, but it is applied only from Lollipop,
        // where View.setElevation exists. On older devices the call has no effect.
        float elevationConverted = Utility.convertDpToPixel(applicationContext, elevation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setElevation(elevationConverted);
        }
    }

    /**
     * ritorna il colore compatibile con l'API dal livello migliore
     */
    public static int getColorFromResource(int res) {
        // Context.getColor exists from API 23 (M). Older devices fall back to Resources.getColor,
        // which takes no theme.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? applicationContext.getColor(res) : applicationContext.getResources().getColor(res);
    }

    /**
     * ritorna se il dispositivo è tablet o meno
     */
    public static boolean isTablet() {
        // Uses smallest width, so rotating the device does not change the answer. For example, 411
        // dp gives false and 800 dp gives true.
        return applicationContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
