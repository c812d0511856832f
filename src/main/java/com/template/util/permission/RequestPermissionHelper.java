/*
 * Checks a set of permissions for a fragment and reports through PermissionCallback. It answers at
 * once when all are granted; otherwise it answers after the system dialog, through a
 * RequestFragment that requests in onCreate and removes itself once the result arrives, so no
 * fragment is left behind.
 */
package com.template.util.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/** Asks for permissions on behalf of a fragment through a headless child fragment that receives the result. */
public class RequestPermissionHelper {
    private final Fragment fragment;

    public RequestPermissionHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void requestPermissionsWithCallback(PermissionCallback callback, String... permissions) {
        boolean granted = true;
        for (String p : permissions) {
            // &= checks every permission, and a single refusal makes granted false. With no
            // permissions passed, granted stays true and hasPermission runs at once.
            granted &= ContextCompat.checkSelfPermission(fragment.requireContext(), p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.hasPermission();
            return;
        }
        // The callback and permissions are set as plain fields, not fragment arguments, so they
        // exist only on this instance and are gone after recreation.
        RequestFragment request = new RequestFragment();
        request.callback = callback;
        request.permissions = permissions;
        // commitAllowingStateLoss lets the add go through even after the host has saved its state.
        // The fragment is added without a tag.
        fragment.getChildFragmentManager().beginTransaction().add(request, null).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // restored after recreation: the caller's callback is gone
                remove();
            } else {
                // The fixed request code 1 is enough because each RequestFragment receives only
                // the result of its own request.
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The fragment is removed first, so it goes away even when the callback is null.
            remove();
            if (callback == null) {
                return;
            }
            // An empty result array, as when the request is interrupted, counts as refused.
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                callback.hasPermission();
            } else {
                callback.noPermission();
            }
        }

        private void remove() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
