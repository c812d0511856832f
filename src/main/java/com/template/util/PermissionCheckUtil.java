/*
 * Checks the external-storage write permission. When it is missing, the method starts the system
 * request, and the result arrives later in onRequestPermissionsResult of the activity or the
 * fragment, carrying the given request code.
 */
package com.template.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionCheckUtil {
    private static final String[] SD = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean checkSdPermission(Activity activity, int requestCode) {
        // A null fragment makes the request go through the activity.
        return checkSdPermission(activity, null, requestCode);
    }

    /** True when storage writing is allowed; otherwise asks (the result goes to the fragment when given) and returns false. */
    public static boolean checkSdPermission(Activity activity, Fragment fragment, int requestCode) {
        // Only the single entry of SD is checked, and the same array is then requested.
        if (ContextCompat.checkSelfPermission(activity, SD[0]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (fragment != null) {
            fragment.requestPermissions(SD, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, SD, requestCode);
        }
        // false means a request was started, not that it was refused. The caller learns the
        // outcome from the result callback.
        return false;
    }
}
