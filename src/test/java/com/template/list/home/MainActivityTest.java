/*
 * Confirms that the package's launch intent resolves to MainActivity, that the home title shows
 * its string resource, and that the settings button starts SettingActivity.
 */
package com.template.list.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.template.list.R;
import com.template.video.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherShowsHomeAndOpensSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving through the package manager checks the launcher entry itself, not just the
        // class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(app.getString(R.string.list_home_title), ((TextView) a.findViewById(R.id.main_title_tv)).getText().toString());
        a.findViewById(R.id.main_setting_btn).performClick();
        // The start is read from the application shadow, which records activities started from any
        // context.
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
