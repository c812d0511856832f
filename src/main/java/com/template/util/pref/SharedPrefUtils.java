/*
 * Reads and writes ints and booleans in the default shared preferences, using a string resource's
 * text as the key. Any other code that uses the same text therefore shares the entry.
 */
package com.template.util.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.template.util.BasicConfig;

/** Default preferences keyed by a string resource's text. */
public class SharedPrefUtils {
    public static int getInt(int keyRes, int def) {
        return prefs().getInt(key(keyRes), def);
    }

    public static boolean getBoolean(int keyRes, boolean def) {
        return prefs().getBoolean(key(keyRes), def);
    }

    public static void put(int keyRes, int value) {
        // apply saves in the background, while reads in this process see the value at once.
        prefs().edit().putInt(key(keyRes), value).apply();
    }

    public static void put(int keyRes, boolean value) {
        prefs().edit().putBoolean(key(keyRes), value).apply();
    }

    private static String key(int keyRes) {
        // The key is the resource text in the current configuration, so a string that is
        // translated per locale would give a different key in each language.
        return BasicConfig.getInstance().getAppContext().getString(keyRes);
    }

    private static SharedPreferences prefs() {
        Context ctx = BasicConfig.getInstance().getAppContext();
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }
}
