/*
 * Checks ARouter-based start-up under the app's Robolectric runner. The settings path starts
 * SettingActivity and an unknown path starts nothing. ARouterTask logs nothing for a context that
 * is its own application context. ARouterLogger maps each level to an Android log priority.
 */
package com.template.video.launch.task.applicationio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import com.alibaba.android.arouter.launcher.ARouter;
import com.template.video.AppRunner;
import com.template.video.setting.SettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

@RunWith(AppRunner.class)
public class ARouterTaskTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingPathOpensSettingActivity() {
        ARouter.getInstance().build("/app/settingpath").navigation();
        // The route starts its activity from the application, so the intent is taken from the
        // application's shadow.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), i.getComponent().getClassName());
    }

    @Test
    public void unknownPathNonApplicationContextAndLogLevels() {
        ARouter.getInstance().build("/app/none").navigation();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Counted before and compared after, so lines from the app's own start-up are left out.
        int inits = ShadowLog.getLogsForTag("ARouterTask").size();
        new ARouterTask().execute(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
        assertEquals(inits, ShadowLog.getLogsForTag("ARouterTask").size());
        ARouterLogger l = new ARouterLogger("X");
        l.debug("t", "d");
        l.info("t", "i");
        l.warning("t", "w");
        l.error("t", "e");
        l.monitor("m");
        String got = ""; // 3 debug, 4 info, 5 warn, 6 error
        // Tag t is read first, so the expected string is the four levels in call order, then the
        // monitor line at info priority.
        for (String tag : new String[]{"t", "ARouterMonitor"}) {
            for (LogItem i : ShadowLog.getLogsForTag(tag)) got += i.type + i.msg;
        }
        assertEquals("3d4i5w6e4m", got);
    }
}
