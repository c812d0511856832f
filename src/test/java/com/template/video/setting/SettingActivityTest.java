/*
 * Opens SettingActivity the way the app does, through the ARouter settings path. Checks the
 * action-bar title, a single SettingFragment in content_fl and the country row. Tapping the row
 * must start CountryChooseActivity for a result, and a returned result must refresh the row, also
 * after the activity is recreated.
 */
package com.template.video.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.template.util.CommonUtils;
import com.template.video.AppRunner;
import com.template.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppRunner.class)
public class SettingActivityTest {
    private Application app;
    private ActivityController<SettingActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/app/settingpath").navigation();
        // The router starts the activity from the application; its next started intent is handed
        // to the controller, so the activity gets the routed intent.
        controller = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private String country(SettingActivity a) {
        return ((TextView) a.findViewById(R.id.setting_country_value)).getText().toString();
    }

    @Test
    public void routeOpensTitledSettingsWithCountryRow() {
        SettingActivity a = controller.get();
        assertEquals(app.getString(R.string.main_setting_title), a.getAppActionbar().getTitleTv().getText().toString());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_fl) instanceof SettingFragment);
        // Expected empty before any country is saved in this test.
        assertEquals("", country(a));
        a.findViewById(R.id.setting_country).performClick();
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CountryChooseActivity.class.getName(), choose.getComponent().getClassName());
        // The chooser is not run: the country is saved directly, then the OK result makes the row
        // read it again.
        CommonUtils.setDebugCountry("BR");
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, null);
        assertEquals("BR", country(a));
    }

    @Test
    public void recreateKeepsOneFragmentAndResultsReachIt() {
        // recreate destroys and rebuilds the activity, and the fragment restored from saved state
        // must not be joined by a second one.
        SettingActivity a = controller.recreate().get();
        int settings = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) settings++;
        }
        assertEquals(1, settings);
        assertEquals(app.getString(R.string.main_setting_title), a.getAppActionbar().getTitleTv().getText().toString());
        CommonUtils.setDebugCountry("CN");
        // Called directly with request code 1 and no data; the row must still pick up the newly
        // saved country.
        a.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("CN", country(a));
    }
}
