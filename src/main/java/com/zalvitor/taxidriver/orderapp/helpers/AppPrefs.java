/*
 * Keeps the app's persistent settings and profile values in the default SharedPreferences file,
 * exposed as static getters and setters keyed by short string names. Every static accessor goes
 * through getInstance, which lazily builds one shared instance the first time any of them runs, so
 * no setup call is needed. Writes use apply, so a stored value is visible to later reads in the
 * same process at once. LocaleHelper keeps its selected language in this same default preferences
 * file.
 */
package com.zalvitor.taxidriver.orderapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zalvitor.taxidriver.orderapp.App;

import java.util.UUID;

public class AppPrefs {
    private static AppPrefs instance;
    private final SharedPreferences prefs;

    /**
     * Synchronized so that two threads racing on the first access cannot build two instances.
     */
    static private synchronized AppPrefs createInstance(Context context) {
        if(instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }
    static public AppPrefs getInstance() {
        return createInstance(App.getInstance());
    }
    private AppPrefs(Context context){
        // The application context is used rather than the passed one, so the long-lived singleton
        // retains nothing shorter-lived.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static boolean isMailNotificationsEnabled() {
        return getBool("mailnotif", true);
    }

    public static void setMailNotificationsEnabled(boolean enabled) {
        putBool("mailnotif",enabled);
    }

    /**
     * Reads and clears the flag in one call: the first call ever returns true and stores false, so
     * every later call, even in the same run, returns false. Callers should read it once and keep
     * the result.
     */
    public static boolean isFirstRun() {
        boolean firstRun = getBool("fr", true);
        if(firstRun){
            putBool("fr",false);
        }
        return firstRun;
    }

    public static boolean isNotificationsEnabled() {
        return getBool("notif", true);
    }

    public static void setNotificationsEnabled(boolean enabled) {
        putBool("notif",enabled);
    }

    public static String getFirstName() {
        return getString("fname", "");
    }

    public static void setFirstName(String name) {
        putString("fname", name);
    }

    public static String getLastName() {
        return getString("lname", "");
    }

    public static void setLastName(String name) {
        putString("lname", name);
    }

    public static String getEmail() {
        return getString("mail", "");
    }

    public static void setMail(String mail) {
        putString("mail", mail);
    }

    public static String getPhone() {
        return getString("phone", "");
    }

    public static void setPhone(String phone) {
        putString("phone", phone);
    }

    private static boolean getBool(String key, boolean defaultValue) {
        return getInstance().prefs.getBoolean(key, defaultValue);
    }

    public static String getUrl() {
        // Returns null until setUrl stores a value; getKey and getToken default to null the same
        // way.
        return getString("url");
    }

    public static String getBackup() {
        return getString("bck", null);
    }

    public static void setUrl(String url) {
        putString("url", url);
    }

    public static String getKey() {
        return getString("key");
    }

    public static void setKey(String key) {
        putString("key", key);
    }

    private static void putBool(String key, boolean value) {
        getInstance().prefs.edit().putBoolean(key, value).apply();
    }

    private static void putString(String key, String value) {
        getInstance().prefs.edit().putString(key, value).apply();
    }

    private static String getString(String key) {
        return getString(key, null);
    }

    private static String getString(String key, String defaultValue) {
        return getInstance().prefs.getString(key, defaultValue);
    }

    /**
     * On a null or empty stored value a random UUID string is generated, stored and returned, so
     * repeated calls agree until clearUid runs.
     */
    public static String getOrCreateUid() {
        String uid = getString("uid");
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            putString("uid", uid);
        }
        return uid;
    }

    public static String getToken() {
        return getString("pt");
    }

    public static void setToken(String token) {
        putString("pt", token);
    }

    public static void clearUid() {
        // Stores an empty string rather than removing the key; getOrCreateUid treats empty as
        // missing and issues a fresh id on its next call.
        putString("uid", "");
    }

    public static long getSmsCountdownStart() {
        // Returns 0 when no start time has been stored.
        return getLong("KEY_SMS_VERIFICATION_COUNTDOWN_START_TIME", 0);
    }

    private static long getLong(String key, long defaultValue) {
        return getInstance().prefs.getLong(key, defaultValue);
    }

    private static void putLong(String key, long value) {
        getInstance().prefs.edit().putLong(key, value).apply();
    }

    public static void setSmsCountdownStart(long timeMillis) {
        putLong("KEY_SMS_VERIFICATION_COUNTDOWN_START_TIME", timeMillis);
    }

    public static void setBackup(String url) {
        // A null or empty url removes the key instead of storing it, so getBackup then returns its
        // null default rather than an empty string.
        if (TextUtils.isEmpty(url)){
            getInstance().prefs.edit().remove("bck").apply();
        } else {
            putString("bck", url);
        }
    }
}
