/*
 * Returns the ConnectivityManager type constant of the active network. The context comes from
 * BasicConfig.
 */
package com.template.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /** The active network's ConnectivityManager type, -1 when offline. */
    public static int getNetWorkType() {
        ConnectivityManager cm = (ConnectivityManager) BasicConfig.getInstance().getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting also yields -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
