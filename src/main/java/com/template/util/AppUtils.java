/*
 * Reports whether a package is installed by asking the PackageManager for its info.
 * NameNotFoundException counts as absent, and flags are passed through unchanged.
 */
package com.template.util;

import android.content.pm.PackageManager;

public class AppUtils {
    public static boolean appInstalled(String pkg, int flags) {
        try {
            BasicConfig.getInstance().getAppContext().getPackageManager().getPackageInfo(pkg, flags);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
