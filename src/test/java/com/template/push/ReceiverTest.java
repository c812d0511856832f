/*
 * Drives the message callback that YYPush hands out, and checks two things: which arriving
 * messages post a notification, and which arrivals and clicks leave log lines under the HiidoSDK
 * and YYPush tags. setUp reads the Receiver singleton's token, because the expected report text
 * embeds it. setUp also fetches the callback, which every test then calls directly. The count,
 * await and settle helpers come from PushManagerTest's static imports.
 */
package com.template.push;

import static com.template.push.PushManagerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.service.notification.StatusBarNotification;
import com.template.video.AppRunner;
import com.yy.pushsvc.*;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(AppRunner.class)
public class ReceiverTest {
    /**
     * The payload carries id 42, serviceType st, pushStyle 3, title Hi and desc New. The
     * notification's title and text and the report keys key1, key2 and key5 are all checked
     * against these values.
     */
    static final byte[] P = "{\"id\":42,\"serviceType\":\"st\",\"pushStyle\":3,\"title\":\"Hi\",\"desc\":\"New\"}".getBytes();
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm = app.getSystemService(NotificationManager.class);
    ShadowNotificationManager snm = shadowOf(nm);
    IMsgArriveCallback cb;
    String tok;

    @Before
    public void setUp() throws Exception {
        settle();
        // mToken is private, so it is read by reflection. Its exact value has to appear as key4
        // inside the expected report strings.
        Field f = Receiver.class.getDeclaredField("mToken");
        f.setAccessible(true);
        tok = (String) f.get(Receiver.getInstance());
        assertTrue(tok.startsWith("yypush:"));
        cb = YYPush.getInstace().getMsgCallback();
    }

    @Test
    public void messagePostsNotificationAndReports() {
        cb.onPushMessageReceived(5, P, "fcm", app, new HashMap<>());
        cb.onPushMessageReceived(6, P, "yypush", app, new HashMap<>());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("MJ001").getImportance());
        StatusBarNotification[] n = nm.getActiveNotifications();
        // Sorting by id makes n[0] the lower id, so the checks below do not depend on the order
        // getActiveNotifications returns.
        Arrays.sort(n, Comparator.comparingInt(StatusBarNotification::getId));
        assertEquals(2, n.length);
        assertEquals(n[0].getId() + 1, n[1].getId());
        assertEquals("MJ001", n[1].getNotification().getChannelId());
        assertEquals(android.R.drawable.stat_notify_chat, n[0].getNotification().getSmallIcon().getResId());
        var shown = n[0].getNotification().extras;
        assertEquals("Hi New", shown.getCharSequence(Notification.EXTRA_TITLE) + " " + shown.getCharSequence(Notification.EXTRA_TEXT));
        // Only the fcm arrival matches these properties: key3 is the channel as passed, key4 is
        // the token and key7 is the channel id.
        assertEquals(1, count("HiidoSDK", "id=11101 label=0006", "properties={key1=42, key2=st, key3=fcm, key4="
                + tok + ", key5=3, key6=1, key7=MJ001}"));
        assertEquals(2, count("HiidoSDK", "label=0006"));
    }

    @Test
    public void otherChannelsPostNothingAndBadPayloadReportsNothing() {
        // "FCM" in upper case and "hms" post nothing, so the channel comparison for arrivals is
        // case-sensitive. A null extras map must also be accepted.
        cb.onPushMessageReceived(1, P, "FCM", app, null);
        cb.onPushMessageReceived(2, P, "hms", app, null);
        assertEquals(0, snm.size());
        // An unparsable payload on "yypush" still posts one notification but produces no arrival
        // report.
        cb.onPushMessageReceived(3, "oops".getBytes(), "yypush", app, null);
        assertEquals(1, snm.size());
        assertEquals(0, count("HiidoSDK", "label=0006"));
    }

    @Test
    public void clickUploadsAndReports() throws Exception {
        // The report keeps key3 exactly as passed ("FCM"), while the YYPush line names the channel
        // in lower case. That line is waited for with await rather than counted at once.
        cb.onNotificationClicked(7, P, "FCM", app);
        assertEquals(1, count("HiidoSDK", "id=11101 label=0002", "properties={key1=42, key2=st, key3=FCM, key4="
                + tok + ", key5=3, key6=MJ001}"));
        await("YYPush", "click fcm msgId=7", 1);
    }

    @Test
    public void clickRules() throws Exception {
        // Expected outcome: the hms click is reported but not uploaded, and the empty and null
        // payloads give neither. The "YyPush" click with a bad payload is uploaded as yypush but
        // not reported, which leaves exactly one of each.
        cb.onNotificationClicked(9, P, "hms", app);
        cb.onNotificationClicked(10, new byte[0], "fcm", app);
        cb.onNotificationClicked(11, null, "fcm", app);
        cb.onNotificationClicked(8, "oops".getBytes(), "YyPush", app);
        await("YYPush", "click yypush msgId=8", 1);
        assertEquals(1, count("YYPush", "click"));
        assertEquals(1, count("HiidoSDK", "label=0002"));
        assertEquals(1, count("HiidoSDK", "key3=hms"));
    }
}
