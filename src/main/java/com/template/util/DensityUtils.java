/*
 * Converts dp to pixels using the application context from BasicConfig, which must be set first.
 */
package com.template.util;

public class DensityUtils {
    public static int dip2px(float dp) {
        return DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), dp);
    }
}
