/*
 * Serialises any object to JSON through one shared Gson instance, which Gson supports across
 * threads.
 */
package com.template.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
