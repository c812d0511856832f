/*
 * Keeps one static Context that init sets. getApplicationContext returns whatever was passed, or
 * null before init.
 */
package com.template.util;

import android.content.Context;

public class RuntimeContext {
    private static Context sContext;

    /** Application passes itself from attachBaseContext, before getApplicationContext() is set. */
    public static void init(Context ctx) {
        sContext = ctx;
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
