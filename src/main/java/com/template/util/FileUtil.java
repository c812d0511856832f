/*
 * Wraps common file operations: an existence check, copying through an 8 KB buffer, recursive
 * deletion, and image detection by file header. copyFile(String, String) turns an IOException into
 * false, while the File overload passes the exception to the caller.
 */
package com.template.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static boolean checkIfFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean copyFile(String src, String dst) {
        try {
            copyFile(new File(src), new File(dst));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        // getParentFile is null for a bare name such as "out.jpg", so no folder is made then. The
        // result of mkdirs is ignored, and a folder that is still missing shows up as an
        // IOException when the output stream opens.
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    /** Deletes a file, or a folder with its content. */
    public static void deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable folder, so those skip the loop.
        // Children are deleted first because a folder can only be deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result of delete is ignored, so a failure here goes unnoticed by the caller.
        file.delete();
    }

    /** True when the file's header is a known image type (see BitmapUtil). */
    public static boolean isImage(String path) {
        // A null path returns false before any file is opened.
        return path != null && BitmapUtil.headerType(path) != null;
    }
}
