package com.dranelix.yapsnapp.utils;

import com.dranelix.yapsnapp.YaPSNappApplication;

public class PreferenceManager {

    public static void putLong(String key, long value) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(YaPSNappApplication.Companion.getInstance()).edit().putLong(key, value).apply();
    }

    public static long getLong(String key, int def) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(YaPSNappApplication.Companion.getInstance()).getLong(key, def);
    }

    public static void putInt(String key, int value) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(YaPSNappApplication.Companion.getInstance()).edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(YaPSNappApplication.Companion.getInstance()).getInt(key, def);
    }

    public static void putString(String key, String value) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(YaPSNappApplication.Companion.getInstance()).edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(YaPSNappApplication.Companion.getInstance()).getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(YaPSNappApplication.Companion.getInstance()).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(YaPSNappApplication.Companion.getInstance()).getBoolean(key, def);
    }
}
