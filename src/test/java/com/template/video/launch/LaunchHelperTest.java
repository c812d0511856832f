/*
 * Writes app_config.json into the files dir and runs AppConfigTask to load it. It then reads
 * values back through AppConfig and AppConfigSpeedUpHelper and checks which key listeners fire on
 * later loads.
 */
package com.template.video.launch;

import static org.junit.Assert.*;

import android.app.Application;
import com.template.util.AppConfigSpeedUpHelper;
import com.template.video.AppRunner;
import com.template.video.launch.task.applicationmain.AppConfigTask;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import tv.athena.config.manager.AppConfig;

@RunWith(AppRunner.class)
public class LaunchHelperTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call overwrites the file, so every load fully replaces the previous config text.
     */
    void load(String json) throws Exception {
        Files.write(new File(app.getFilesDir(), "app_config.json").toPath(), json.getBytes());
        new AppConfigTask().start(app);
    }

    @Test
    public void configValuesReadable() throws Exception {
        // " 60" with a leading space still reads as the int 60. "Make it" is not a number, so
        // getInt falls back to 7. The nested object comes back as its JSON text.
        load("{\"submit_text\":\"Make it\",\"http_socket_keep_alive_time\":\" 60\",\"on\":true,\"o\":{\"a\":1}}");
        assertEquals("Make it", AppConfig.INSTANCE.getString("submit_text", ""));
        assertEquals(60, AppConfigSpeedUpHelper.INSTANCE.getInt("http_socket_keep_alive_time", 100));
        assertTrue(AppConfigSpeedUpHelper.INSTANCE.getBoolean("on", false));
        assertEquals("{\"a\":1}", AppConfig.INSTANCE.getString("o", ""));
        assertEquals(7, AppConfigSpeedUpHelper.INSTANCE.getInt("submit_text", 7));
        assertTrue(AppConfigSpeedUpHelper.INSTANCE.getBoolean("missing", true));
    }

    @Test
    public void laterLoadTellsListenersOfChangedKeys() throws Exception {
        // Listeners are added after the first load, so only later loads can notify them.
        load("{\"k\":\"1\",\"same\":\"s\",\"gone\":\"g\"}");
        List<String> heard = new ArrayList<>();
        for (String key : new String[]{"k", "same", "gone"}) AppConfig.INSTANCE.addKeyListener(key, heard::add);
        // k changes from 1 to 2 and gone is removed, while same is unchanged, so heard gets gone
        // and k. The list is sorted because the order of notices is not fixed.
        load("{\"k\":\"2\",\"same\":\"s\"}");
        Collections.sort(heard);
        assertEquals(Arrays.asList("gone", "k"), heard);
        assertEquals("d", AppConfig.INSTANCE.getString("gone", "d"));
        // Truncated JSON leaves the previous values in place and logs exactly one exception under
        // the LaunchHelper tag.
        load("{\"k\":");
        assertEquals("2", AppConfig.INSTANCE.getString("k", ""));
        assertEquals(1, ShadowLog.getLogsForTag("LaunchHelper").stream().filter(l -> l.throwable != null).count());
        // With the file deleted, loadAppConfig keeps the current values and notifies no listener.
        new File(app.getFilesDir(), "app_config.json").delete();
        LaunchHelper.INSTANCE.loadAppConfig();
        assertEquals("2", AppConfig.INSTANCE.getString("k", ""));
        assertEquals(Arrays.asList("gone", "k"), heard);
    }
}
