/*
 * Debounces taps with one process-wide timestamp shared by every caller.
 */
package com.template.util.xml;

import android.os.SystemClock;

public class CommonUtils {
    private static long lastClick = -1;

    /** True when called again within ms of the previous call. */
    public static synchronized boolean isFastClick(long ms) {
        long now = SystemClock.elapsedRealtime();
        // With ms 500, calls at 1000, 1300 and 1900 give false, true and false; the first call is
        // never fast.
        boolean fast = lastClick >= 0 && now - lastClick < ms;
        lastClick = now;
        return fast;
    }
}
