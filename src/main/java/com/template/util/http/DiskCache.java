/*
 * Picks storage folders, preferring external storage and falling back to internal storage when
 * external is unavailable.
 */
package com.template.util.http;

import android.content.Context;

import com.template.util.BasicConfig;

import java.io.File;

public class DiskCache {
    public static File getExternalFilesDir(Context ctx, String name) {
        File dir = ctx.getExternalFilesDir(name);
        // getExternalFilesDir returns null when external storage is not available, so the name is
        // then placed under internal files. This fallback folder is not created here.
        return dir != null ? dir : new File(ctx.getFilesDir(), name);
    }

    /** The app's cache root: <external cache dir, else internal>/<rootDir>. */
    public static String getRootPath() {
        Context ctx = BasicConfig.getInstance().getAppContext();
        File cache = ctx.getExternalCacheDir();
        // Needs the context and root folder name set in BasicConfig first. For example, root "app"
        // resolves to <external cache dir>/app.
        return new File(cache != null ? cache : ctx.getCacheDir(), BasicConfig.getInstance().getRootDir()).getAbsolutePath();
    }
}
