/*
 * Supplies request parameters: the app's version name, and an id that is a random UUID stored in
 * default shared preferences on first use and reused after that.
 */
package com.template.util.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.template.util.BasicConfig;

import java.util.UUID;

public class HttpParamHelper {
    private static final String KEY_HIIDO_ID = "hiido_id";

    public static String getVersionName() {
        Context ctx = BasicConfig.getInstance().getAppContext();
        try {
            String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            // versionName can be absent from the package info, so null becomes "", as in the
            // not-found case.
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A device id made once per install and kept in preferences. */
    public static synchronized String getHiidoId() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BasicConfig.getInstance().getAppContext());
        String id = sp.getString(KEY_HIIDO_ID, null);
        if (id == null) {
            // apply updates the in-memory preferences at once, so the next call reads this id
            // back. A new id appears only if the stored key is gone, such as after the app data is
            // cleared.
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_HIIDO_ID, id).apply();
        }
        return id;
    }
}
