/*
 * Starts ReceiverActivity with share and view intents. Each time it must finish during create. It
 * logs the streams of shared images and videos and ignores shares that have no stream or another
 * type. A view intent is passed on to MainActivity. The first test also checks that the manifest
 * resolves an image ACTION_SEND to it.
 */
package com.template.video.receiver;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.template.list.home.MainActivity;
import com.template.video.AppRunner;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppRunner.class)
public class ReceiverActivityTest {
    Uri a = Uri.parse("content://m/1"), b = Uri.parse("content://m/2");

    Activity start(Intent i) {
        // Only create is run, so isFinishing is true only if finish was called from onCreate.
        Activity act = Robolectric.buildActivity(ReceiverActivity.class, i).create().get();
        assertTrue(act.isFinishing());
        return act;
    }

    String log() {
        // The string form of the log list, so "[]" means nothing was logged under the tag.
        return ShadowLog.getLogsForTag("ReceiverActivity").toString();
    }

    @Test
    public void sharedImageIsLogged() {
        Intent i = new Intent(ACTION_SEND).setType("image/png").putExtra(EXTRA_STREAM, a);
        assertEquals(ReceiverActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(i, 0).activityInfo.name);
        Activity act = start(i);
        assertTrue(log().contains("image uri = content://m/1"));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void multipleVideosOtherTypesAndActions() {
        start(new Intent(ACTION_SEND_MULTIPLE).setType("video/mp4")
                .putParcelableArrayListExtra(EXTRA_STREAM, new ArrayList<>(List.of(a, b))));
        assertTrue(log().contains("video uri = [content://m/1, content://m/2]"));
        // Clears earlier lines so the empty-log check below sees only the next two shares.
        ShadowLog.reset();
        // An image share without EXTRA_STREAM, then a text share with one: neither may be logged.
        start(new Intent(ACTION_SEND).setType("image/png"));
        start(new Intent(ACTION_SEND).setType("text/plain").putExtra(EXTRA_STREAM, a));
        assertEquals("[]", log());
        Activity act = start(new Intent(ACTION_VIEW));
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
