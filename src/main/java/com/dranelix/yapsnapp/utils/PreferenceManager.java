package com.dranelix.yapsnapp.utils;

import com.dranelix.yapsnapp.YaPSNappApplication;

public class PreferenceManager {

    public static void putLong(String key, long value) {
        YaPSNappApplication.getInstance().getPreferences().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, int def) {
        return YaPSNappApplication.getInstance().getPreferences().getLong(key, def);
    }

    public static void putInt(String key, int value) {
        YaPSNappApplication.getInstance().getPreferences().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return YaPSNappApplication.getInstance().getPreferences().getInt(key, def);
    }

    public static void putString(String key, String value) {
        YaPSNappApplication.getInstance().getPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return YaPSNappApplication.getInstance().getPreferences().getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        YaPSNappApplication.getInstance().getPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return YaPSNappApplication.getInstance().getPreferences().getBoolean(key, def);
    }
}
