/*
 * Drives SatelliteTask through AppConfig's satellite_config entry. With no config, a task waits on
 * a config listener and initializes once a config turning it on arrives. A config that is off
 * registers nothing, and an unparsable one leaves a listener waiting. Both the listener map and
 * the application's lifecycle callbacks outlive a test, so each test first removes earlier
 * satellite entries and clears the config. Records are counted by starting a plain Activity and
 * matching its created event in the log.
 */
package com.template.video.launch.task.applicationio;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import com.template.video.AppRunner;
import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import tv.athena.config.manager.AppConfig;

@RunWith(AppRunner.class)
public class SatelliteTaskTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Live references to AppConfig's static listener map and the application's callback list, kept
     * so the tests can inspect what a task registered.
     */
    Map<String, List<?>> listeners;
    List<?> callbacks;

    @Before
    public void isolate() throws Exception {
        // only this test's tasks: drop earlier listeners and registrations
        Field f = AppConfig.class.getDeclaredField("listeners");
        f.setAccessible(true);
        listeners = (Map<String, List<?>>) f.get(null);
        listeners.remove("satellite_config");
        f = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        f.setAccessible(true);
        callbacks = (List<?>) f.get(app);
        // Satellite callbacks are recognised by class-name prefix; without this, the one-callback
        // count below would also include those from the app's start-up.
        callbacks.removeIf(o -> o.getClass().getName().startsWith("satellite"));
        set(null);
    }

    static void set(String json) {
        // Null gives an empty map; any other value sets only satellite_config.
        AppConfig.INSTANCE.update(json == null ? Collections.emptyMap() : Collections.singletonMap("satellite_config", json));
    }

    static void await(BooleanSupplier c) throws InterruptedException {
        // Polls every 50 ms and fails after 100 tries, about 5 seconds.
        for (int i = 0; !c.getAsBoolean(); i++) {
            assertTrue(i < 100);
            Thread.sleep(50);
        }
    }

    static long records(String tag) {
        // Each call starts one new Activity, but the count covers every matching line logged so
        // far under the tag. The two calls before init therefore add nothing, and the one after
        // init yields 1.
        Robolectric.buildActivity(Activity.class).setup();
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.matches(
                "(content act=mbsatellite|SatelliteRecord).*activity=android.app.Activity.*event=created.*")).count();
    }

    @Test
    public void missingConfigWaitsThenInitsOnceAndReports() throws Exception {
        SatelliteTask t = new SatelliteTask();
        t.execute(app);
        assertFalse(t.isInitialized());
        assertEquals(0, records("HiidoSDK") + records("SatelliteTask"));
        set("{\"turnOn\":true}");
        await(t::isInitialized);
        // Empty on purpose: acquiring the monitor blocks until init releases it, so the record
        // check below runs after setup is complete.
        synchronized (t) { // init holds the task's lock
        }
        assertEquals(1, records("HiidoSDK"));
        set("{\"turnOn\":true,\"recordType\":1}");
        // A running task takes the new recordType in place; later records go to SatelliteTask, so
        // the HiidoSDK count stays at 1.
        await(() -> t.getConfig().getRecordType() == 1);
        assertEquals(1, records("SatelliteTask"));
        assertEquals(1, records("HiidoSDK"));
    }

    @Test
    public void offOrBadConfigAndDroppedRecords() throws Exception {
        set("{\"turnOn\":false}");
        SatelliteTask t = new SatelliteTask();
        t.execute(app);
        assertFalse(t.isInitialized());
        assertNull(listeners.get("satellite_config"));
        set("{\"turnOn\":true,\"recordType\":2}");
        t = new SatelliteTask();
        t.execute(app);
        // A second execute on the same task must not add a second lifecycle callback.
        t.execute(app);
        assertTrue(t.isInitialized());
        assertEquals(1, callbacks.stream().filter(o -> o.getClass().getName().startsWith("satellite")).count());
        // With recordType 2, the created event is logged under neither tag.
        assertEquals(0, records("HiidoSDK") + records("SatelliteTask"));
        set("not json");
        t = new SatelliteTask();
        t.execute(app);
        // Unparsable config is treated like a missing one: the task waits with one listener.
        assertEquals(1, listeners.get("satellite_config").size());
    }
}
