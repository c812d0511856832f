/*
 * Builds a system share chooser for an intent, hiding the listed packages by finding which of
 * their activities can handle that intent.
 */
package com.template.util.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class OthersShareUtils {

    /** Opens the system chooser for the intent, leaving out every activity of the given packages. */
    public static void share(Activity activity, Intent intent, List<String> packagesToLeaveOut) {
        List<ComponentName> excluded = new ArrayList<>();
        // With flags 0, only the activities resolved for this intent are listed, and only those
        // can be excluded, each named by package and class. For example, two matching activities
        // in one listed package are both excluded.
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
            ActivityInfo ai = info.activityInfo;
            if (packagesToLeaveOut.contains(ai.packageName)) {
                excluded.add(new ComponentName(ai.packageName, ai.name));
            }
        }
        // A null title leaves the chooser's default title. The system chooser honours
        // EXTRA_EXCLUDE_COMPONENTS from API 24.
        Intent chooser = Intent.createChooser(intent, null)
                .putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded.toArray(new ComponentName[0]));
        activity.startActivity(chooser);
    }
}
