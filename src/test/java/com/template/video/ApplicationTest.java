/*
 * Starts the manifest's Application under the stock RobolectricTestRunner and checks what start-up
 * leaves behind in the main process. It also checks that LaunchManager refuses tasks added to the
 * wrong queue, and how the app's own Application class behaves when created again under other
 * process names.
 */
package com.template.video;

import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;
import com.template.util.*;
import com.template.video.launch.task.*;
import com.template.video.launch.task.applicationio.PushTask;
import com.template.video.launch.task.applicationmain.AppConfigTask;
import com.template.video.process.LaunchManager;
import io.reactivex.plugins.RxJavaPlugins;
import java.lang.reflect.*;
import java.util.ArrayList;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import tv.athena.core.service.ServiceCenter;
import tv.athena.http.HttpService;
import tv.athena.http.api.IHttpService;
import tv.athena.util.RuntimeInfo;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    android.app.Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startSetsUpMainProcess() throws Throwable {
        assertSame(app, RuntimeInfo.getAppContext());
        assertEquals("com.template.video", RuntimeInfo.sProcessName);
        assertEquals("1.0", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        assertTrue(RuntimeInfo.sMainProcess);
        assertSame(app, BasicConfig.getInstance().getAppContext());
        assertEquals("templateapp", BasicConfig.getInstance().getRootDir());
        assertNotNull(ServiceCenter.INSTANCE.getService(IActivityLifecycleService.class));
        assertNotNull(((HttpService) ServiceCenter.INSTANCE.getService(IHttpService.class)).getClient());
        assertFalse(ShadowLog.getLogsForTag("ARouterTask").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("PushProcessInit").isEmpty());
        // The flags are changed on the live ApplicationInfo and read when the handler runs. When
        // not debuggable, the handler logs the throwable under the RxJava tag. When debuggable, it
        // rethrows it wrapped in a RuntimeException.
        Exception boom = new Exception();
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        RxJavaPlugins.getErrorHandler().accept(boom);
        assertSame(boom, ShadowLog.getLogsForTag("RxJava").get(0).throwable);
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            RxJavaPlugins.getErrorHandler().accept(boom);
            fail();
        } catch (RuntimeException e) {
            assertSame(boom, e.getCause());
        }
    }

    @Test
    public void taskOfWrongPriorityIsRejected() throws Exception {
        // Cases: the IO task PushTask added to the main queue, the main task AppConfigTask added
        // to the IO queue, and a TaskGroup holding AppConfigTask added to the IO queue. The last
        // shows that a group is judged by the tasks it holds.
        TaskGroup mainFirst = new TaskGroup();
        mainFirst.getTasks().add(new AppConfigTask());
        Object[][] cases = {{"addMainTask", new PushTask()}, {"addIoTask", new AppConfigTask()}, {"addIoTask", mainFirst}};
        for (Object[] c : cases) {
            // The add methods are private, so they are called by reflection. A refusal arrives
            // wrapped in InvocationTargetException, and the list must still be empty.
            Method m = LaunchManager.class.getDeclaredMethod((String) c[0], ArrayList.class, LaunchTask.class);
            m.setAccessible(true);
            ArrayList<LaunchTask> list = new ArrayList<>();
            try {
                m.invoke(LaunchManager.INSTANCE, list, c[1]);
                fail();
            } catch (InvocationTargetException e) {
                assertTrue(list.isEmpty());
            }
        }
    }

    @Test
    public void otherProcesses() {
        // Expected results by process name. phoenix changes nothing checked here. install only
        // sets the app context. upload and FileTransferProcess also install an error handler and a
        // new HTTP service, and each logs its own init tag once. No process logs push or main
        // init.
        String[] names = {"phoenix", "install", "upload", "FileTransferProcess"};
        for (int i = 0; i < 4; i++) {
            // Captured before each run so the HTTP service can be compared with the one that run
            // leaves.
            Object http = ServiceCenter.INSTANCE.getService(IHttpService.class);
            ShadowLog.clear();
            // Logs and RxJava plugins are cleared each round so every process name is judged on
            // its own.
            RxJavaPlugins.reset();
            RuntimeInfo.sProcessName = "com.template.video:" + names[i];
            // Application here is the app's class in this package, not android.app.Application. It
            // is attached to the running app's base context before onCreate.
            Application other = new Application();
            other.attachBaseContext(app.getBaseContext());
            other.onCreate();
            assertEquals(i > 0, RuntimeInfo.sAppContext == other);
            assertEquals(i > 1, RxJavaPlugins.getErrorHandler() != null);
            assertEquals(i > 1, ServiceCenter.INSTANCE.getService(IHttpService.class) != http);
            assertEquals(i > 1 ? 1 : 0, ShadowLog.getLogsForTag(i == 2 ? "UploadProcessInit" : "FileTransferProcessInit").size());
            assertEquals(0, ShadowLog.getLogsForTag("PushProcessInit").size() + ShadowLog.getLogsForTag("MainProcessInit").size());
        }
        // Puts the global plugins and process name back for later tests in the same JVM.
        RxJavaPlugins.reset();
        RuntimeInfo.sProcessName = null;
    }
}
