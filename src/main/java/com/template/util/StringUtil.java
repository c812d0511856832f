/*
 * Treats null and zero-length text as empty. A blank string such as " " is not empty.
 */
package com.template.util;

public class StringUtil {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
