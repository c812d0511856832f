/*
 * Shares a file to one target package with ACTION_SEND and a FileProvider content uri. It also
 * keeps one piece of share text in a static field for callers to read later.
 */
package com.template.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.template.util.FileUtil;

import java.io.File;

public class ShareUtils {
    /**
     * Null until cacheShareContent runs, then holds the last text set, for as long as the process
     * lives.
     */
    private static String sShareContent;

    public static void cacheShareContent(String content) {
        sShareContent = content;
    }

    public static String getCacheShareContent() {
        return sShareContent;
    }

    /** A content uri through the app's FileProvider; null when the file lies outside res/xml/file_paths.xml. */
    public static Uri getFileUri(Context context, String path) {
        try {
            // The authority is the package name plus ".fileprovider", as in
            // <package>.fileprovider, and it has to match the provider declared by the app.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void sharePicWhatsapp(Activity activity, String path) {
        send(activity, "com.whatsapp", null, path);
    }

    public static void shareVideoWhatsapp(Activity activity, String path) {
        send(activity, "com.whatsapp", null, path);
    }

    public static void shareVideoToInstagram(Activity activity, String text, String path) {
        // Only this route attaches text, sent as EXTRA_TEXT.
        send(activity, "com.instagram.android", text, path);
    }

    /** The type is the file's own: image/* for an image, video/* else. */
    private static void send(Activity activity, String pkg, String text, String path) {
        // setPackage sends the intent straight to one app. If no activity there handles it,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(pkg)
                .setType(FileUtil.isImage(path) ? "image/*" : "video/*")
                .putExtra(Intent.EXTRA_STREAM, getFileUri(activity, path))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content uri without any
        // storage permission of its own.
        activity.startActivity(intent);
    }
}
