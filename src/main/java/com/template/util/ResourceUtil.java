/*
 * Loads a drawable by resource id through ContextCompat with the application context, so the
 * application's theme applies rather than an activity's.
 */
package com.template.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ResourceUtil {

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(BasicConfig.getInstance().getAppContext(), id);
    }
}
