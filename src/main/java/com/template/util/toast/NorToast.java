/*
 * Shows short toasts with the application context from BasicConfig, first resolving resource ids
 * to text. error and text differ only in their argument, not in how the toast looks. Like any
 * Toast, these must be called on a thread with a Looper, normally the main thread.
 */
package com.template.util.toast;

import android.content.Context;
import android.widget.Toast;

import com.template.util.BasicConfig;

public class NorToast {
    public static void error(int resId) {
        show(context().getString(resId));
    }

    public static void error(String msg) {
        show(msg);
    }

    public static void text(int resId) {
        show(context().getString(resId));
    }

    private static void show(CharSequence msg) {
        Toast.makeText(context(), msg, Toast.LENGTH_SHORT).show();
    }

    private static Context context() {
        return BasicConfig.getInstance().getAppContext();
    }
}
