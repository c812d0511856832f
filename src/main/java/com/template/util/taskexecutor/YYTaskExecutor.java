/*
 * Posts a runnable to the main thread after delayMs milliseconds, with a new Handler on the main
 * looper for each call. A delay of 0 still runs the runnable later, never inline.
 */
package com.template.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

public class YYTaskExecutor {
    public static void postToMainThread(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }
}
