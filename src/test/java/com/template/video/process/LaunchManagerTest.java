/*
 * Checks LaunchManager's scheduling. Main tasks run in a fixed order on the calling thread, and
 * LaunchHelper reads app_config.json from the files directory. Background IO groups run on the
 * athena-task thread, while the delayed group starts at least 4 seconds after
 * startBackgroundTasks. The static task lists are swapped by reflection for single probe groups
 * that record when and on which thread they ran, then restored.
 */
package com.template.video.process;

import static org.junit.Assert.*;

import android.content.Context;
import com.template.video.AppRunner;
import com.template.video.launch.task.*;
import com.template.video.launch.task.applicationio.BaseApplicationIOTask;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppRunner.class)
public class LaunchManagerTest {
    /**
     * Run time and thread name for each probe group, written from worker threads, hence concurrent
     * maps.
     */
    Map<String, Long> at = new ConcurrentHashMap<>();
    Map<String, String> on = new ConcurrentHashMap<>();

    static List<String> taskLogs() {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogs())
            if (i.tag.matches("LaunchHelper|ARouterTask") || i.msg.startsWith("config = ")) l.add(i.tag);
        return l;
    }

    @Test
    public void mainTasksRunInOrderOnCaller() throws Exception {
        List<String> order = Arrays.asList("LaunchHelper", "ARouterTask", "SatelliteTask");
        // The app's own start-up has already run the main tasks once before the test body.
        assertEquals(order, taskLogs());
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_config.json").toPath(),
                "{\"http_socket_keep_alive_time\":\"77\"}".getBytes());
        ShadowLog.clear();
        LaunchManager.INSTANCE.startMainTasks();
        // Checked as soon as the call returns, so the tasks must have run on this thread.
        assertEquals(order, taskLogs());
        // The first LaunchHelper line reports the keep-alive value from the file just written.
        assertEquals("socket keep-alive 77 s", ShadowLog.getLogsForTag("LaunchHelper").get(0).msg);
    }

    TaskGroup group(String name) {
        TaskGroup g = new TaskGroup();
        g.getTasks().add(new BaseApplicationIOTask() {
            public void execute(Context c) {
                at.put(name, System.currentTimeMillis());
                on.put(name, Thread.currentThread().getName());
            }
        });
        return g;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ioGroupsThenDelayedGroupAfter4s() throws Exception {
        // Waits up to 5 s on the start-up run's IO latch before touching the task lists.
        assertTrue(LaunchManager.INSTANCE.getIoLatch$video().await(5, TimeUnit.SECONDS));
        List<List<LaunchTask>> lists = new ArrayList<>(), saved = new ArrayList<>();
        for (String f : new String[]{"ioTasks", "delayedTasks"}) {
            java.lang.reflect.Field field = LaunchManager.class.getDeclaredField(f);
            field.setAccessible(true);
            List<LaunchTask> l = (List<LaunchTask>) field.get(null);
            // Copies are kept so the finally block can refill the same list objects with their
            // real tasks.
            saved.add(new ArrayList<>(l));
            l.clear();
            l.add(group(f));
            lists.add(l);
        }
        long t0 = System.currentTimeMillis();
        try {
            LaunchManager.INSTANCE.startBackgroundTasks();
            // 3.8 s is short of the 4 s delay, so the IO group must already have run and the
            // delayed group not yet.
            Thread.sleep(3800);
            assertEquals("athena-task", on.get("ioTasks"));
            assertNull(at.get("delayedTasks"));
            while (at.get("delayedTasks") == null && System.currentTimeMillis() < t0 + 9000) Thread.sleep(20);
            // t0 was taken before the call, so the gap measures from no later than scheduling.
            assertTrue(at.get("delayedTasks") - t0 >= 4000);
        } finally {
            for (int i = 0; i < 2; i++) {
                lists.get(i).clear();
                lists.get(i).addAll(saved.get(i));
            }
        }
    }
}
