/*
 * Checks login input and keeps the user's session settings in the app's default SharedPreferences,
 * always reached through the static application context. Keys come from string resources and are
 * of two kinds. Global ones cover the remember-user flag, the current user and ente,
 * download-accessi, auto-sync and download-after-login. Per-token ones prepend the current
 * LoginHelper token to the resource string, so permissions, warning visibility, generic setting
 * flags and the luoghi set are kept apart for each logged-in token. Each setter writes with
 * apply(), so later reads see the value at once while the disk write happens in the background,
 * and each reader falls back to its own fixed default.
 */
package it.zendetro.accertamobile.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import it.zendetro.accertamobile.R;
import it.zendetro.maggioliutility.login.LoginHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * All members except login are static, so they are called without creating an instance.
 */
public class Login {

    /**
     * Rejects a null or empty user or password before reaching LoginHelper, so only non-empty
     * pairs are checked; for example ("", "x") returns false with no credential check.
     */
    public boolean login(String user, String pwd) {
        if(user == null) {
            return false;
        }
        if(pwd == null) {
            return false;
        }
        if(user.equals("") || pwd.equals("")) {
            return false;
        } else {
            return LoginHelper.getInstance().checkCorrectCredential(user, pwd);
        }
    }

    /**
     * Stores the flag read back by isUserRemembered, which reports false when it was never set.
     */
    public static void setRememberUser(boolean rimani) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = Application.getStaticApplicationContext().getString(R.string.user_login_remember_prefs_key);
        preferences.edit().putBoolean(key, rimani).apply();
    }

    /**
     * Writes name and ente in one editor apply so the two are stored together; passing null for
     * either removes that key, and getCurrentUser then reports an empty string for it.
     */
    public static void setCurrentUser(String username, String ente) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String keyUser = Application.getStaticApplicationContext().getString(R.string.user_name_remember_prefs_key);
        String keyEnte = Application.getStaticApplicationContext().getString(R.string.user_ente_remember_prefs_key);
        preferences.edit().putString(keyUser, username).putString(keyEnte, ente).apply();
    }

    /**
     * Builds a new map with exactly two entries, "user" and "ente", each falling back to "" when
     * absent, so the two getters below always find their key.
     */
    public static HashMap<String, String> getCurrentUser() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String keyUser = Application.getStaticApplicationContext().getString(R.string.user_name_remember_prefs_key);
        String keyEnte = Application.getStaticApplicationContext().getString(R.string.user_ente_remember_prefs_key);
        HashMap<String, String> risultato = new HashMap<>();
        risultato.put("user", preferences.getString(keyUser, ""));
        risultato.put("ente", preferences.getString(keyEnte, ""));
        return risultato;
    }

    /**
     * Each call rereads both preferences through getCurrentUser and keeps only the name.
     */
    public static String getCurrentUserName() {
        HashMap<String, String> dati = getCurrentUser();
        return dati.get("user");
    }

    public static String getCurrentUserEnte() {
        HashMap<String, String> dati = getCurrentUser();
        return dati.get("ente");
    }

    public static boolean isUserRemembered() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String keyRemember = Application.getStaticApplicationContext().getString(R.string.user_login_remember_prefs_key);
        return preferences.getBoolean(keyRemember, false);
    }

    public static void setDownloadAccessi(boolean download) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = Application.getStaticApplicationContext().getString(R.string.user_accessi_prefs_key);
        preferences.edit().putBoolean(key, download).apply();
    }

    /**
     * Download of accessi counts as enabled until it is explicitly set to false, since the reader
     * defaults to true.
     */
    public static boolean isDownloadAccessiEnabled() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String keyDownload = Application.getStaticApplicationContext().getString(R.string.user_accessi_prefs_key);
        return preferences.getBoolean(keyDownload, true);
    }

    public static void setAutoSync(boolean autosync) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = Application.getStaticApplicationContext().getString(R.string.user_auto_sync_prefs_key);
        preferences.edit().putBoolean(key, autosync).apply();
    }

    /**
     * Same true default as isDownloadAccessiEnabled, so auto-sync is on until turned off.
     */
    public static boolean isAutoSyncEnabled() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String keySync = Application.getStaticApplicationContext().getString(R.string.user_auto_sync_prefs_key);
        return preferences.getBoolean(keySync, true);
    }

    /**
     * Per-token key: the token string comes before the resource string, so each logged-in token
     * has its own flag; with a null token, Java concatenation produces the prefix "null".
     */
    public static void setWarningVisible(boolean isVisible) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = LoginHelper.getInstance().getToken()
                + Application.getStaticApplicationContext().
                getString(R.string.user_warning_visible_prefs_key);
        preferences.edit().putBoolean(key, isVisible).apply();
    }

    /**
     * Defaults to true, so the warning shows for any token that has not stored a value yet.
     */
    public static boolean isWarningVisible() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = LoginHelper.getInstance().getToken()
                + Application.getStaticApplicationContext()
                .getString(R.string.user_warning_visible_prefs_key);
        return preferences.getBoolean(key, true);
    }

    /**
     * The four permission setters share one pattern: token plus the permission's resource key,
     * read back by the matching is...Permission method with a default of false.
     */
    public static void setAcccertamentiPermission(boolean permission) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = LoginHelper.getInstance().getToken()
                + Application.getStaticApplicationContext().getString(R.string.user_accertamenti_permission_prefs_key);
        preferences.edit().putBoolean(key, permission).apply();
    }

    public static void setNotifichePermission(boolean permission) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = LoginHelper.getInstance().getToken()
                + Application.getStaticApplicationContext().getString(R.string.user_notifiche_permission_prefs_key);
        preferences.edit().putBoolean(key, permission).apply();
    }

    public static void setConsegnaTesserePermission(boolean permission) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = LoginHelper.getInstance().getToken()
                + Application.getStaticApplicationContext().getString(R.string.user_consegna_tessere_permission_prefs_key);
        preferences.edit().putBoolean(key, permission).apply();
    }

    public static void setVisurePermission(boolean permission) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = LoginHelper.getInstance().getToken()
                + Application.getStaticApplicationContext().getString(R.string.user_visure_permission_prefs_key);
        preferences.edit().putBoolean(key, permission).apply();
    }

    /**
     * Returns false for a token that never had this permission stored, so a permission is granted
     * only after its setter has run for that token.
     */
    public static boolean isAccertamentiPermission() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = LoginHelper.getInstance().getToken()
                + Application.getStaticApplicationContext().getString(R.string.user_accertamenti_permission_prefs_key);

        boolean isPermission = preferences.getBoolean(key, false);

        return isPermission;
    }

    public static boolean isNotifichePermission() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = LoginHelper.getInstance().getToken()
                + Application.getStaticApplicationContext().getString(R.string.user_notifiche_permission_prefs_key);

        boolean isPermission = preferences.getBoolean(key, false);

        return isPermission;
    }

    public static boolean isConsegnaTesserePermission() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = LoginHelper.getInstance().getToken()
                + Application.getStaticApplicationContext().getString(R.string.user_consegna_tessere_permission_prefs_key);

        return preferences.getBoolean(key, false);
    }

    public static boolean isVisurePermission() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = LoginHelper.getInstance().getToken()
                + Application.getStaticApplicationContext().getString(R.string.user_visure_permission_prefs_key);

        return preferences.getBoolean(key, false);
    }

    /**
     * prefKey is a string resource id, not a preference key: it is resolved with getString and
     * prefixed with the token, so any resource string can name a per-token flag.
     */
    public static void setSettingPreference(int prefKey, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = LoginHelper.getInstance().getToken()
                + Application.getStaticApplicationContext().getString(prefKey);
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Reads the flag written by setSettingPreference for the same resource id, or false when
     * absent.
     */
    public static boolean isSettingPreference(int prefKey) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = LoginHelper.getInstance().getToken()
                + Application.getStaticApplicationContext().getString(prefKey);

        return preferences.getBoolean(key, false);
    }

    /**
     * Global, not per-token: the key has no token prefix, so this flag is shared by every user on
     * the device.
     */
    public static boolean isDownloadAccertamentiAfterLogin() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = (Application.getStaticApplicationContext().getString(R.string.download_accertamenti_after_login_prefs_key));

        return preferences.getBoolean(key, false);
    }

    public static void setDownloadAccertamentiAfterLogin(boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = (Application.getStaticApplicationContext().getString(R.string.download_accertamenti_after_login_prefs_key));
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns the set stored for the current token, or a new empty HashSet when none exists;
     * SharedPreferences does not expect the returned set to be modified, so copy it before editing
     * and storing it back.
     */
    public static Set<String> getLuoghiEsitoNotifica() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = LoginHelper.getInstance().getToken()
                + Application.getStaticApplicationContext()
                .getString(R.string.luogo_esito_notifiche_prefs_key);
        return preferences.getStringSet(key, new HashSet<String>());
    }

    /**
     * Stores the set under the same token-prefixed key that getLuoghiEsitoNotifica reads.
     */
    public static void setLuoghiEsitoNotifica(Set<String> value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        String key = LoginHelper.getInstance().getToken()
                + Application.getStaticApplicationContext()
                .getString(R.string.luogo_esito_notifiche_prefs_key);
        preferences.edit().putStringSet(key, value).apply();
    }


}
