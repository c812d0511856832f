/*
 * Checks PushManager, whose start-up init runs on background threads, by reading its private
 * tokens map through reflection and by counting log lines captured by ShadowLog. count matches log
 * lines, await polls until enough appear, and settle waits until a start-up token is logged and no
 * push thread is left, so each test starts from a quiet state.
 */
package com.template.push;

import android.app.Application;
import com.google.firebase.messaging.FirebaseMessaging;
import com.template.video.AppRunner;
import com.yy.pushsvc.YYPush;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import static org.junit.Assert.*;

@RunWith(AppRunner.class)
public class PushManagerTest {
    Application app = RuntimeEnvironment.getApplication();
    PushManager pm = PushManager.getInstance();
    /**
     * The live map inside the singleton, keyed by the token prefix before the first colon.
     */
    Map<?, ?> tokens;

    /**
     * Counts lines under tag that contain every given part.
     */
    static long count(String tag, String... parts) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> Arrays.stream(parts).allMatch(l.msg::contains)).count();
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), then fails with part as the message.
     */
    static void await(String tag, String part, long n) throws InterruptedException {
        for (int i = 0; i < 500 && count(tag, part) < n; i++) Thread.sleep(10);
        assertTrue(part, count(tag, part) >= n);
    }

    // Waits out every push init thread, also those earlier tests' app starts left behind.
    static void settle() throws InterruptedException {
        // Stops after about 5 s even if threads remain, without failing.
        for (int i = 0; i < 500 && (count("HiidoSDK", "pushToken yypush:") == 0
                || Thread.getAllStackTraces().keySet().stream().anyMatch(PushManagerTest::pushThread)); i++) Thread.sleep(10);
    }

    static boolean pushThread(Thread t) {
        StackTraceElement[] s = t.getStackTrace();
        // A thread counts if any stack frame belongs to a PushManager inner class, or if its stack
        // is empty and it keeps a default "Thread-N" name.
        return s.length == 0 && t.getName().matches("Thread-\\d+")
                || Arrays.stream(s).anyMatch(e -> e.getClassName().startsWith("com.template.push.PushManager$"));
    }

    @Before
    public void setUp() throws Exception {
        Field f = PushManager.class.getDeclaredField("tokens");
        f.setAccessible(true);
        tokens = (Map<?, ?>) f.get(pm);
        settle();
    }

    @Test
    public void appStartInitsPushAndStoresToken() throws Exception {
        File dir = app.getExternalFilesDir("logs");
        assertTrue(dir.isDirectory());
        // The push SDK holds the configured tag, and its log file under the external logs folder
        // records the same tag.
        assertEquals(List.of("YOUR_PUSH_APP_ID"), YYPush.getInstace().getTags());
        assertTrue(Files.readString(new File(dir, "yypush.log").toPath()).contains("tags [YOUR_PUSH_APP_ID]"));
        String tok = (String) tokens.get("yypush");
        // The stored token keeps its prefix, and the same string appears in a logged report.
        assertTrue(tok.startsWith("yypush:"));
        assertTrue(count("HiidoSDK", "pushToken " + tok) > 0);
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("template_topic"));
    }

    @Test
    public void tokenFormatRules() {
        // "fcm:a:b" is stored whole under "fcm"; "fcm:" with nothing after the colon and "abc"
        // with no colon are both rejected with a format error.
        pm.tokenCallback.onSuccess("fcm:a:b");
        pm.tokenCallback.onSuccess("fcm:");
        pm.tokenCallback.onSuccess("abc");
        assertEquals("fcm:a:b", tokens.get("fcm"));
        assertNull(tokens.get("abc"));
        assertEquals(2, count("PushManager", "YYPushTokenCallback token format error"));
        // Only the accepted token is reported.
        assertEquals(1, count("HiidoSDK", "pushToken fcm"));
        assertEquals(0, count("HiidoSDK", "pushToken abc"));
    }

    @Test
    public void badTagIsLoggedAndInitGoesOn() throws Exception {
        long n = count("HiidoSDK", "pushToken yypush:");
        // A tag holding a quote fails to set, yet init goes on and reports one more token.
        pm.init2(app, "\"a", "");
        assertEquals(1, count("PushManager", "settag fail"));
        await("HiidoSDK", "pushToken yypush:", n + 1);
    }
}
