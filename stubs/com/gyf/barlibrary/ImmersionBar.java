// Stand-in for the ImmersionBar library (com.gyf.barlibrary), which is not available here:
// collects a status-bar colour and applies it to the activity's window on init().
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private Integer color;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(String color) {
        this.color = Color.parseColor(color);
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        color = activity.getResources().getColor(colorRes, activity.getTheme());
        return this;
    }

    /**
     * Applies only the status-bar colour, and nothing if none was set; ImmersionBar's own init
     * also applies its other bar settings.
     */
    public void init() {
        if (color != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
