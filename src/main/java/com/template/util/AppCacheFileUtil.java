/*
 * Maps each cache file type to a folder under the app's cache root, named after the enum constant
 * in lower case.
 */
package com.template.util;

import com.template.util.http.DiskCache;

import java.io.File;
import java.util.Locale;

public class AppCacheFileUtil {
    public enum CacheFileType {
        TEMP, MATERIAL_RESULT_IMAGE
    }

    /** The type's folder under the cache root (e.g. <root>/temp), created. */
    public static File getCacheFile(CacheFileType type) {
        // Locale.US keeps the lowering the same whatever the device language is. For example,
        // MATERIAL_RESULT_IMAGE becomes material_result_image.
        File dir = new File(DiskCache.getRootPath(), type.name().toLowerCase(Locale.US));
        dir.mkdirs();
        return dir;
    }
}
