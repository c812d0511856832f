/*
 * Drives the video result screen end to end under Robolectric. setUp grants storage and network
 * permissions, registers two share-target packages, renders a real one-second clip with ffmpeg and
 * starts a host activity. open() launches the result screen through its static launcher and
 * rebuilds the recorded intent as a live activity. The helpers share the virtual main-looper
 * clock: click advances it before pressing, await mixes real sleeps with idling so background
 * threads and posted callbacks both progress, and sent waits for the next share intent. The tests
 * cover local preview, save and share, HTTP download with cancel, prompts by share count, and
 * watermarked sharing.
 */
package com.template.list.edit;

import static android.Manifest.permission.*;
import static android.os.Environment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.*;
import android.widget.VideoView;
import com.sun.net.httpserver.HttpServer;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.widget.TranslucentRoundView;
import com.template.list.R;
import com.template.list.edit.event.EditResultExitEvent;
import com.template.list.home.MainActivity;
import com.template.util.MD5;
import com.template.util.pref.SharedPrefUtils;
import com.template.video.AppRunner;
import com.template.video.launch.LaunchHelper;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import tv.athena.core.message.*;

// jobs 18 and 19 (its Instagram share)
@RunWith(AppRunner.class)
public class MaterialEditResultNewActivityTest {
    /**
     * CP is the content URI prefix that share intents carry, and TMP is the folder under it that
     * holds downloaded and watermarked temp copies; expected stream URIs are built by joining
     * them.
     */
    private static final String CP = "content://com.template.video.fileprovider/", TMP = "external_cache/templateapp/temp/";
    private Application app;
    private File video;
    private String path;
    private MainActivity host;
    /**
     * The field values set in setUp come back in the report line that the first test checks.
     */
    private final MaterialItem item = new MaterialItem();
    /**
     * The HTTP handler blocks on this latch, so a download stays open until the test counts it
     * down; it is volatile because the server thread reads the field after the test swaps in a
     * fresh latch.
     */
    private volatile CountDownLatch gate = new CountDownLatch(1);
    /**
     * Counts exit events, but only while this object is registered with the message center.
     */
    private int exits;

    @Subscribe
    public void on(EditResultExitEvent e) { exits++; }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, INTERNET);
        // Both packages are added as installed so the screen finds its share targets present.
        for (String p : new String[]{"com.whatsapp", "com.instagram.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        video = new File(app.getCacheDir(), "clip.mp4");
        path = video.getPath();
        // Needs ffmpeg on the PATH, and any nonzero exit fails setup; the result is a genuine
        // 64x48 clip, so file lengths and the watermark step work on real data.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=64x48:rate=10", path).start().waitFor());
        host = Robolectric.setupActivity(MainActivity.class);
        item.biId = "b1"; item.dispatchId = "d1"; item.strategy = "s1";
        item.score = 2.5; item.aiType = 3; item.sourceFrom = 2; item.mvMaster = 1;
    }

    /**
     * The launcher only records an intent on host, so the screen is built from
     * getNextStartedActivity; each launch must be consumed this way before the next one.
     */
    private ActivityController<MaterialEditResultNewActivity> open(String url) {
        // The 5 passed here is the value later read back as from_flag.
        MaterialEditResultNewActivity.launchLocalVideoResult(host, item, 5, url, 3, new ArrayList<>(), null, 7, 0, "{}", true, "hot");
        return Robolectric.buildActivity(MaterialEditResultNewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // adds pending dialogs, runs nothing else posted
    private FragmentManager click(FragmentActivity a, int id) {
        // Advances the clock two seconds before the press, so delayed work posted during setup has
        // run before the click.
        idle(2000);
        a.findViewById(id).performClick();
        // Dialogs are added to the child fragment manager of the tagged container fragment;
        // running its pending transactions makes them findable by tag at once.
        var fm = a.getSupportFragmentManager().findFragmentByTag("MaterialContainerFragment").getChildFragmentManager();
        fm.executePendingTransactions();
        return fm;
    }

    /**
     * Each of up to 100 rounds checks the condition, sleeps 50 ms of real time, then idles 100 ms
     * of looper time; it gives up after about 5 s real and 10 s virtual time and returns false.
     */
    private static boolean await(BooleanSupplier done) throws Exception {
        for (int n = 0; n < 100; n++, idle(100)) {
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    private String sent(Activity a) throws Exception {
        Intent[] i = {null};
        // The one-element array lets the lambda hand out the captured intent; if await times out,
        // the element stays null and the next line throws.
        await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return String.valueOf(i[0].getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void localVideoPreviewsSavesToDcimSharesReportsAndExits() throws Exception {
        // Robolectric's retriever reads no media: register the size (keys 18, 19) a device reads
        ShadowMediaMetadataRetriever.addMetadata(path, 18, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, 19, "48");
        // The screen copies the clip into the public DCIM folder while it starts, which the length
        // check below confirms.
        var a = open(path).get();
        assertEquals(5, a.getSupportFragmentManager().findFragmentByTag("MaterialContainerFragment").getArguments().getInt("from_flag"));
        TranslucentRoundView bg = a.findViewById(R.id.player_bg);
        // Polled because the ratio is set from the registered metadata only after startup; 64f /
        // 48 matches the size registered above.
        assertTrue(await(() -> bg.getSrcRatio() == 64f / 48));
        assertEquals(path, shadowOf((VideoView) a.findViewById(R.id.preview_video_view)).getVideoPath());
        assertEquals(video.length(), new File(getExternalStoragePublicDirectory(DIRECTORY_DCIM), "clip.mp4").length());

        // For a local file, share starts the send intent directly, without a progress dialog.
        click(a, R.id.share_big_btn_container);
        var send = shadowOf(a).getNextStartedActivity();
        // The clip lives in the cache dir, so its provider URI ends in cache/clip.mp4.
        assertEquals(Intent.ACTION_SEND + " com.whatsapp " + CP + "cache/clip.mp4",
                send.getAction() + " " + send.getPackage() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
        var logs = ShadowLog.getLogsForTag("HiidoSDK");
        // Only the last line under this tag is checked; its properties echo the item fields and
        // the launch arguments given in open.
        assertTrue(logs.get(logs.size() - 1).msg.endsWith("id=13901 label=0009 channel=MJ001 properties={key1=b1, key2=3, key3=d1, "
                + "key4=s1, key5=2.5, key6=whatsapp, key7=2, key8=6, key9=2, key10=0, key11=hot, key12=1, key13=1}"));

        // Registering only around the close click means exits counts just the event that this
        // click sends.
        MessageCenter.INSTANCE.register(this);
        a.getAppActionbar().getRight1Layout().getChildAt(0).performClick();
        MessageCenter.INSTANCE.unregister(this);
        assertEquals(1, exits);
        assertTrue(a.isFinishing());
    }

    @Test
    public void httpVideoDownloadsWithProgressThenShares_cancelStops() throws Exception {
        // Port 0 picks a free port; the handler waits on the gate, then serves the clip bytes,
        // swallows any failure and always closes the exchange.
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try {
                gate.await();
                ex.sendResponseHeaders(200, video.length());
                ex.getResponseBody().write(Files.readAllBytes(video.toPath()));
            } catch (Exception ignored) {
            }
            ex.close();
        });
        server.start();
        // v and w differ only in the query, so they are separate downloads with separate file
        // names.
        String v = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4", w = v + "?w";
        // The temp file name comes from the MD5 of the full URL, query included.
        String tag = "MaterialServerPostResultFragment", name = "video_" + MD5.md5(v) + ".mp4";
        try {
            var a = open(v).get();
            // For a remote URL the share button first shows a progress dialog while the file
            // downloads.
            var progress = (DialogFragment) click(a, R.id.share_big_btn_container).findFragmentByTag(tag);
            assertTrue(progress.getDialog().isShowing());
            // With the gate still closed, running posted work must not start a share yet.
            idle(0);
            assertNull(shadowOf(a).getNextStartedActivity());
            gate.countDown();
            assertEquals(CP + TMP + name, sent(a));
            // Once the share intent is out, the progress dialog has been removed.
            assertFalse(progress.isAdded());

            // A fresh, closed latch for the cancel cases; the handler reads it through the
            // volatile field.
            gate = new CountDownLatch(1);
            var b = open(w).get();
            ((DialogFragment) click(b, R.id.share_big_btn_container).findFragmentByTag(tag)).getDialog().cancel();
            idle(0);
            var c = open(v + "?d"); // leaving the screen stops its download too
            click(c.get(), R.id.share_big_btn_container);
            // Destroys screen c while its download is blocked.
            c.pause().stop().destroy();
            gate.countDown();
            // Real sleep so the released responses reach the client threads, then idling runs any
            // callbacks they posted.
            Thread.sleep(500);
            idle(1000);
            assertNull(shadowOf(b).getNextStartedActivity());
            // Screen c's download was stopped, so its temp file never appears.
            assertFalse(new File(app.getExternalCacheDir(), "templateapp/temp/video_" + MD5.md5(v + "?d") + ".mp4").exists());
        } finally {
            // Counts down in finally so no handler thread stays blocked when the server stops.
            gate.countDown();
            server.stop(0);
        }
    }

    @Test
    public void promptsFollowShareCountAndConfig_missingItemFinishes() throws Exception {
        // With a null item the launcher starts nothing.
        MaterialEditResultNewActivity.launchLocalVideoResult(host, null, 0, path, 0, new ArrayList<>(), null, 7, 0, "{}", true, "");
        assertNull(shadowOf(host).getNextStartedActivity());
        var c = open(path);
        // One config per share round; null keeps the config already loaded.
        String[] configs = {"{}", "{\"shell_show_promote\":true,\"shell_share_dialog_limit_count\":\"2\"}", null};
        // Expected tag of the topmost fragment after each round, or null when that tag doesn't end
        // in "dialog".
        String[] shown = {null, "rate dialog", "noizz guide dialog"};
        for (int i = 0; i < 3; i++) {
            if (configs[i] != null) {
                // The config is read from this file, so it is written first and then reloaded.
                Files.write(new File(app.getFilesDir(), "app_config.json").toPath(), configs[i].getBytes());
                LaunchHelper.INSTANCE.loadAppConfig();
            }
            click(c.get(), R.id.share_big_btn_container);
            // Pausing and resuming stands in for leaving to the share target and returning.
            c.pause().resume();
            idle(0);
            // The stored share count grows by one per round: 1, 2, 3.
            assertEquals(i + 1, SharedPrefUtils.getInt(R.string.pref_key_first_share_success_time, 0));
            var fs = c.get().getSupportFragmentManager().getFragments();
            var tag = fs.get(fs.size() - 1).getTag();
            assertEquals(shown[i], tag.endsWith("dialog") ? tag : null);
        }

        // An intent with no extras makes the screen finish and show the parameter error toast.
        var bare = Robolectric.buildActivity(MaterialEditResultNewActivity.class,
                new Intent(app, MaterialEditResultNewActivity.class)).setup().get();
        assertTrue(bare.isFinishing());
        assertEquals(app.getString(R.string.str_app_param_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void instagramSharesWatermarkedCopyAfterProgress_cancelStops_errorToasts() throws Exception {
        var a = open(path).get();
        var fm = click(a, R.id.share_instagram);
        // The sharing dialog stays up while the watermarked copy is made.
        assertTrue(((DialogFragment) fm.findFragmentByTag("SharingDialog")).getDialog().isShowing());
        // The watermarked copy is written to the temp folder with an ins_ prefix on the source
        // name.
        assertEquals(CP + TMP + "ins_clip.mp4", sent(a));
        var marked = Files.readAllBytes(new File(app.getExternalCacheDir(), "templateapp/temp/ins_clip.mp4").toPath());
        // Its bytes must differ from the source clip's.
        assertTrue(!Arrays.equals(marked, Files.readAllBytes(video.toPath())));
        assertNull(fm.findFragmentByTag("SharingDialog"));

        var undelivered = new ArrayList<Throwable>();
        // Collects errors RxJava could not deliver; the list must still be empty at the end, after
        // the cancel and the failure.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(undelivered::add);
        var d = (DialogFragment) click(a, R.id.share_instagram).findFragmentByTag("SharingDialog");
        d.onCancel(d.getDialog()); // what the dialog's back key calls
        // Waits until no child process whose command ends in ffmpeg is left, showing that the
        // cancel stopped the encode.
        assertTrue(await(() -> ProcessHandle.current().children().noneMatch(p -> p.info().command().orElse("").endsWith("ffmpeg"))));
        idle(1000);
        assertNull(shadowOf(a).getNextStartedActivity());

        var bad = new File(app.getCacheDir(), "bad.mp4");
        // A file that is not a video forces the watermark step to fail.
        Files.write(bad.toPath(), "not a video".getBytes());
        var b = open(bad.getPath()).get();
        click(b, R.id.share_instagram);
        var error = app.getString(R.string.share_error);
        assertTrue(await(() -> error.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(List.of(), undelivered);
    }
}
