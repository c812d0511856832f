/*
 * Walks activities through their lifecycle with Robolectric controllers and checks what the
 * registered IActivityLifecycleService reports. Its activity list keeps creation order, drops
 * destroyed activities and keeps stopped ones. It can tell whether a MainActivity other than a
 * given one is listed. It reports the app as in the background while no activity is started.
 */
package com.template.video.process;

import static org.junit.Assert.*;

import android.app.Activity;
import com.template.list.home.MainActivity;
import com.template.util.IActivityLifecycleService;
import com.template.video.AppRunner;
import com.template.video.setting.CountryChooseActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import tv.athena.core.service.ServiceCenter;
import static org.robolectric.Robolectric.buildActivity;

@RunWith(AppRunner.class)
public class ActivityLifecycleImplTest {
    @Test
    public void tracksActivities() {
        IActivityLifecycleService s = ServiceCenter.INSTANCE.getService(IActivityLifecycleService.class);
        assertTrue(s.getAppIsBackGround());
        ActivityController<MainActivity> c1 = buildActivity(MainActivity.class).setup();
        MainActivity a1 = c1.get();
        assertFalse(s.getAppIsBackGround());
        ActivityController<CountryChooseActivity> c2 = buildActivity(CountryChooseActivity.class).setup();
        // CountryChooseActivity is not a MainActivity, so a1 has no sibling yet.
        assertFalse(s.existOtherMainActivityInTask(a1));
        ActivityController<MainActivity> c3 = buildActivity(MainActivity.class).setup();
        assertTrue(s.existOtherMainActivityInTask(a1));
        assertEquals(Arrays.<Activity>asList(a1, c2.get(), c3.get()), s.getActivities());
        c1.pause().stop().destroy();
        c2.pause().stop();
        // a1 was destroyed and left the list, so c3 is now the only MainActivity.
        assertFalse(s.existOtherMainActivityInTask(c3.get()));
        assertEquals(Arrays.<Activity>asList(c2.get(), c3.get()), s.getActivities());
        // c3 is still started, so the app stays in the foreground even though c2 is stopped.
        assertFalse(s.getAppIsBackGround());
        c3.pause().stop();
        assertTrue(s.getAppIsBackGround());
    }
}
