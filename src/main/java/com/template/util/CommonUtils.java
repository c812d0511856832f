/*
 * Stores a debug country code in the default shared preferences and returns it as the server
 * country. An unset key reads as "".
 */
package com.template.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CommonUtils {
    private static final String KEY_DEBUG_COUNTRY = "debug_country";

    public static String getServerCountry() {
        return prefs().getString(KEY_DEBUG_COUNTRY, "");
    }

    /** "" clears the debug country. */
    public static void setDebugCountry(String code) {
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // getServerCountry sees the new code immediately.
        prefs().edit().putString(KEY_DEBUG_COUNTRY, code).apply();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BasicConfig.getInstance().getAppContext());
    }
}
