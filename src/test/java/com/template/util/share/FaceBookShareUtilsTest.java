/*
 * Exercises FaceBookShareUtils against the Facebook SDK under Robolectric. Photo and video shares
 * need the Facebook app and show a toast when it is missing. Link shares open the SDK's
 * FacebookActivity with a feed request. Results reach the listener through onActivityResult only
 * under the request code the share used. The listener appends each outcome to heard, so a single
 * string comparison checks both the outcomes and their order. The second test covers empty paths,
 * an installed app that answers no share protocol, and the intent share that copies the file into
 * the cache first.
 */
package com.template.util.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import com.facebook.*;
import com.facebook.internal.*;
import com.template.video.AppRunner;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class FaceBookShareUtilsTest {
    private Application app;
    private Activity host;
    private FaceBookShareUtils fb;
    /**
     * One CallbackManager is shared with FaceBookShareUtils, so a callback registered on it for
     * another request code can show how results are routed.
     */
    private final CallbackManager cm = CallbackManager.Factory.create();
    private final List<String> heard = new ArrayList<>();
    private final FaceBookShareUtils.FaceBookShareListener listener = new FaceBookShareUtils.FaceBookShareListener() {
        public void onSuccess() { heard.add("success"); }

        public void onCancel() { heard.add("cancel"); }

        public void onError(Exception e) { heard.add(e.getMessage()); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET); // granted at install
        host = Robolectric.setupActivity(Activity.class);
        fb = new FaceBookShareUtils(host, cm); // a shared manager
    }

    /**
     * Consumes the next activity started for result and returns its protocol arguments as "action
     * link hashtag". A missing hashtag prints as null.
     */
    private String feed() {
        var p = shadowOf(host).getNextStartedActivityForResult().intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        return p.getString("action") + " " + p.getBundle("params").get("link") + " " + p.getBundle("params").get("hashtag");
    }

    @Test
    public void picNeedsApp_linksOpenFeedDialog_resultsReachListenerByRequestCode() {
        // a photo goes only to the app's own dialog, which reads the file through our provider
        fb.sharePic("/sdcard/a.jpg", "#fun", listener);
        assertEquals(app.getString(com.template.util.R.string.facebook_not_install), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).peekNextStartedActivityForResult());
        Validate.hasContentProvider(app);
        // SDK 4.42 shows any link in its web feed dialog, app or not
        fb.shareLinkUrl("http://127.0.0.1/t", listener);
        var r = shadowOf(host).peekNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), r.intent.getComponent().getClassName());
        // The call passes no tag, yet the feed request carries #Noizz.
        assertEquals("feed http://127.0.0.1/t #Noizz", feed());
        // A single error result built with the SDK's protocol helper is reused for both request
        // codes below.
        var error = NativeProtocol.createProtocolResultIntent(r.intent, null, new FacebookException("boom"));
        ((CallbackManagerImpl) cm).registerCallback(r.requestCode + 1, (c, d) -> heard.add("other"));
        // Under the neighbouring request code nothing reaches heard: neither the listener nor the
        // callback registered for that code.
        fb.onActivityResult(r.requestCode + 1, -1, error);
        assertEquals(0, heard.size());
        // Under the share's own code the same error reaches onError as "boom".
        fb.onActivityResult(r.requestCode, -1, error);
        fb.shareLinkUrlWithNoTag("http://127.0.0.1/u", listener);
        r = shadowOf(host).peekNextStartedActivityForResult();
        assertEquals("feed http://127.0.0.1/u null", feed());
        // resultCode 0 with a cancel exception arrives as onCancel. The final list shows the
        // error, then the cancel, and no success.
        fb.onActivityResult(r.requestCode, 0, NativeProtocol.createProtocolResultIntent(r.intent, null, new FacebookOperationCanceledException()));
        assertEquals("[boom, cancel]", heard.toString());
    }

    @Test
    public void videoNeedsFacebookApp_intentShareCopiesIntoCache_emptyPathsError() throws Exception {
        // An empty string and null are both treated as missing, and each call reports its error
        // message instead of starting anything.
        fb.sharePic("", listener);
        fb.shareVideo(null, listener);
        fb.shareLinkUrl("", listener);
        fb.shareLinkUrlWithNoTag(null, listener);
        assertEquals("[filePath is null, filePath is null, url is null, url is null]", heard.toString());

        var video = new File(app.getFilesDir(), "v.mp4");
        // A real file is written so that the video path exists for the share calls below.
        Files.write(video.toPath(), new byte[]{1});
        fb.shareVideo(video.getPath(), listener);
        assertEquals(app.getString(com.template.util.R.string.facebook_not_install), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // installed, but no native share protocol answers: the app is opened
        var main = new ComponentName("com.facebook.katana", "com.facebook.katana.Main");
        var filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Declaring a launcher activity for com.facebook.katana makes the app look installed while
        // nothing answers the native share protocol. shareVideo then just launches that activity,
        // and exactly one start is recorded.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        fb.shareVideo(video.getPath(), listener);
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        assertNull(shadowOf(app).getNextStartedActivity());

        fb.shareFBbyIntent(video.getPath()); // copied into the cache root first
        Intent chooser = null;
        // Waits up to 5 s (100 × 50 ms), idling the main looper each round, until the chooser has
        // been started on the host.
        for (int n = 0; n < 100 && (chooser = shadowOf(host).getNextStartedActivity()) == null; n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The chooser wraps the send intent. That intent targets the Facebook share handler and
        // streams a FileProvider uri for the copy made in the cache under templateapp/temp.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana/com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias content://"
                + "com.template.video.fileprovider/external_cache/templateapp/temp/share0tmp.mp4",
                send.getComponent().flattenToString() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
