/*
 * Wraps one private preferences file. initSharePreference must run before getString or putString,
 * because both use the static field it sets.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings.
 */
public class SharePreferenceUtils {

    private static SharedPreferences sharedPreferences;

    public static void initSharePreference(Context context) {
        sharedPreferences = context.getSharedPreferences("phonelocation", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A key that was never saved reads as the empty string.
        return sharedPreferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString right
        // after this call already sees the new value.
        sharedPreferences.edit().putString(key, value).apply();
    }
}
