/*
 * Converts dp to whole pixels by screen density, rounding to nearest: 10dp at density 2.625 gives
 * 26.25 + 0.5, which the cast truncates to 26.
 */
package com.template.util;

import android.content.Context;

public class DimenConverter {
    public static int dip2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
