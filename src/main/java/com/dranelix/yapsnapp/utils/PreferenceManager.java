/*
 * Static helpers that read and write typed values in the application's default SharedPreferences,
 * looked up again on every call through the application instance. Each put commits with apply,
 * which updates memory at once and writes to disk in the background.
 */
package com.dranelix.yapsnapp.utils;

import android.content.SharedPreferences;

import com.dranelix.yapsnapp.YaPSNappApplication;

public class PreferenceManager {

    private static SharedPreferences preferences() {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(YaPSNappApplication.Companion.getInstance());
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    /**
     * The int default is widened to long, so a default outside the int range cannot be passed.
     */
    public static long getLong(String key, int def) {
        return preferences().getLong(key, def);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return preferences().getInt(key, def);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }
}
