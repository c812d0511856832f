/*
 * Persists a test-environment flag in the default shared preferences. isTest reads false until
 * setTest(true) has stored true.
 */
package com.template.util.env;

import android.preference.PreferenceManager;

import com.template.util.BasicConfig;

public class EnvUriSetting {
    private static final String KEY_TEST = "env_is_test";

    public static boolean isTest() {
        return PreferenceManager.getDefaultSharedPreferences(BasicConfig.getInstance().getAppContext())
                .getBoolean(KEY_TEST, false);
    }

    public static void setTest(boolean test) {
        // apply saves in the background, while later reads in this process see the new value at
        // once.
        PreferenceManager.getDefaultSharedPreferences(BasicConfig.getInstance().getAppContext())
                .edit().putBoolean(KEY_TEST, test).apply();
    }
}
