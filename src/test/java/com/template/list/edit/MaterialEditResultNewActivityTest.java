package com.template.list.edit;

import static android.Manifest.permission.*;
import static android.os.Environment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.*;
import android.support.v4.content.FileProvider;
import android.widget.VideoView;
import com.sun.net.httpserver.HttpServer;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.widget.TranslucentRoundView;
import com.template.list.R;
import com.template.list.edit.event.EditResultExitEvent;
import com.template.list.home.MainActivity;
import com.template.util.MD5;
import com.template.util.xml.CommonUtils;
import com.template.video.AppRunner;
import com.template.video.launch.LaunchHelper;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import tv.athena.core.message.*;

/** Jobs 18 (video result screen) and 19 (its Instagram share through the watermark service). */
@RunWith(AppRunner.class)
public class MaterialEditResultNewActivityTest {
    private Application app;
    private File video;
    private MainActivity host;
    private final MaterialItem item = new MaterialItem();
    private volatile CountDownLatch gate = new CountDownLatch(1);

    public static class Exits {
        public int got;

        @Subscribe
        public void on(EditResultExitEvent e) {
            got++;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, INTERNET);
        for (String p : new String[]{"com.whatsapp", "com.instagram.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        video = new File(app.getCacheDir(), "clip.mp4");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=64x48:rate=10", video.getPath()).start().waitFor());
        host = Robolectric.setupActivity(MainActivity.class);
        item.biId = "b1"; item.biName = "Fun"; item.dispatchId = "d1"; item.strategy = "s1";
        item.score = 2.5; item.aiType = 3; item.sourceFrom = 2; item.mvMaster = 1;
        // statics outlive a test, the clock and the app's dirs do not: the last click time, FileProvider's roots
        Field f = CommonUtils.class.getDeclaredField("lastClick");
        f.setAccessible(true);
        f.setLong(null, -1);
        f = FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    private ActivityController<MaterialEditResultNewActivity> open(String url) {
        MaterialEditResultNewActivity.launchLocalVideoResult(host, item, 0, url, 3, new ArrayList<>(), null, 7, 0, "{}", true, "hot");
        return Robolectric.buildActivity(MaterialEditResultNewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private FragmentManager click(MaterialEditResultNewActivity a, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.findViewById(id).performClick();
        FragmentManager fm = a.getSupportFragmentManager().findFragmentByTag("MaterialContainerFragment").getChildFragmentManager();
        fm.executePendingTransactions();
        return fm;
    }

    private Intent started(Activity a) throws Exception {
        Intent i = null;
        for (int n = 0; n < 100 && (i = shadowOf(a).getNextStartedActivity()) == null; n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return i;
    }

    private static Uri uri(String path) {
        return Uri.parse("content://com.template.video.fileprovider/" + path);
    }

    @Test
    public void localVideoPreviewsSavesToDcimSharesReportsAndExits() throws Exception {
        // Robolectric's retriever reads no media: the size a device reads is registered for the file
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), 18, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), 19, "48");
        MaterialEditResultNewActivity a = open(video.getPath()).get();
        TranslucentRoundView bg = a.findViewById(R.id.player_bg);
        for (int i = 0; i < 100 && bg.getSrcRatio() != 64f / 48; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(64f / 48, bg.getSrcRatio(), 0.001);
        assertEquals(video.getPath(), shadowOf((VideoView) a.findViewById(R.id.preview_video_view)).getVideoPath());
        assertArrayEquals(Files.readAllBytes(video.toPath()),
                Files.readAllBytes(new File(getExternalStoragePublicDirectory(DIRECTORY_DCIM), "clip.mp4").toPath()));

        click(a, R.id.share_big_btn_container);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + " com.whatsapp", send.getAction() + " " + send.getPackage());
        assertEquals(uri("cache/clip.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HiidoSDK");
        assertTrue(logs.get(logs.size() - 1).msg.endsWith("id=13901 label=0009 channel=MJ001 properties={key1=b1, key2=3, key3=d1, "
                + "key4=s1, key5=2.5, key6=whatsapp, key7=2, key8=6, key9=2, key10=0, key11=hot, key12=1, key13=1}"));

        Exits exits = new Exits();
        MessageCenter.INSTANCE.register(exits);
        a.getAppActionbar().getRight1Layout().getChildAt(0).performClick();
        MessageCenter.INSTANCE.unregister(exits);
        assertEquals(1, exits.got);
        assertTrue(a.isFinishing());
    }

    @Test
    public void httpVideoDownloadsWithProgressThenShares_cancelStops() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
        String v = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4", w = v.replace("v.mp4", "w.mp4");
        try {
            MaterialEditResultNewActivity a = open(v).get();
            DialogFragment progress = (DialogFragment) click(a, R.id.share_big_btn_container).findFragmentByTag("MaterialServerPostResultFragment");
            assertTrue(progress.getDialog().isShowing());
            assertNull(shadowOf(a).getNextStartedActivity());
            gate.countDown();
            String name = "video_" + MD5.md5(v) + ".mp4";
            assertEquals(uri("external_cache/templateapp/temp/" + name), started(a).getParcelableExtra(Intent.EXTRA_STREAM));
            assertFalse(progress.isAdded());
            assertTrue(new File(getExternalStoragePublicDirectory(DIRECTORY_DCIM), name).exists());
            // Robolectric's retriever knows nothing of the url: the 9:16 fallback
            assertEquals(0.5625f, ((TranslucentRoundView) a.findViewById(R.id.player_bg)).getSrcRatio(), 0);

            gate = new CountDownLatch(1);
            MaterialEditResultNewActivity b = open(w).get();
            ((DialogFragment) click(b, R.id.share_big_btn_container).findFragmentByTag("MaterialServerPostResultFragment")).getDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            gate.countDown();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(shadowOf(b).getNextStartedActivity());
            assertFalse(new File(app.getExternalCacheDir(), "templateapp/temp/video_" + MD5.md5(w) + ".mp4").exists());
        } finally {
            gate.countDown();
            server.stop(0);
        }
    }

    @Test
    public void promptsFollowShareCountAndConfig_missingItemFinishes() throws Exception {
        MaterialEditResultNewActivity.launchLocalVideoResult(host, null, 0, video.getPath(), 0, new ArrayList<>(), null, 7, 0, "{}", true, "");
        assertNull(shadowOf(host).getNextStartedActivity());
        ActivityController<MaterialEditResultNewActivity> c = open(video.getPath());
        String[] configs = {"{}", "{\"shell_show_promote\":true,\"shell_share_dialog_limit_count\":\"2\"}", null};
        String[] shown = {null, "rate dialog", "noizz guide dialog"};
        for (int i = 0; i < 3; i++) {
            if (configs[i] != null) {
                Files.write(new File(app.getFilesDir(), "app_config.json").toPath(), configs[i].getBytes());
                LaunchHelper.INSTANCE.loadAppConfig();
            }
            click(c.get(), R.id.share_big_btn_container);
            c.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i + 1, app.getSharedPreferences(app.getPackageName() + "_preferences", 0)
                    .getInt(app.getString(R.string.pref_key_first_share_success_time), 0));
            List<Fragment> fs = c.get().getSupportFragmentManager().getFragments();
            String tag = fs.get(fs.size() - 1).getTag();
            assertEquals(shown[i], tag.endsWith("dialog") ? tag : null);
        }

        Activity bare = Robolectric.buildActivity(MaterialEditResultNewActivity.class,
                new Intent(app, MaterialEditResultNewActivity.class)).setup().get();
        assertTrue(bare.isFinishing());
        assertEquals(app.getString(R.string.str_app_param_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void instagramSharesWatermarkedCopyAfterProgress() throws Exception {
        MaterialEditResultNewActivity a = open(video.getPath()).get();
        FragmentManager fm = click(a, R.id.share_instagram);
        assertTrue(((DialogFragment) fm.findFragmentByTag("SharingDialog")).getDialog().isShowing());
        Intent send = started(a);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(uri("external_cache/templateapp/temp/ins_clip.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] marked = Files.readAllBytes(new File(app.getExternalCacheDir(), "templateapp/temp/ins_clip.mp4").toPath());
        assertTrue(marked.length > 0 && !Arrays.equals(marked, Files.readAllBytes(video.toPath())));
        assertNull(fm.findFragmentByTag("SharingDialog"));
        assertTrue(ShadowLog.getLogsForTag("HiidoSDK").stream().anyMatch(l -> l.msg.contains("label=0010 channel=MJ001 properties={key1=instagram}")));
    }

    @Test
    public void instagramCancelStops_exportErrorToasts() throws Exception {
        MaterialEditResultNewActivity a = open(video.getPath()).get();
        DialogFragment d = (DialogFragment) click(a, R.id.share_instagram).findFragmentByTag("SharingDialog");
        d.onCancel(d.getDialog()); // what the dialog's back key calls
        while (ProcessHandle.current().children().anyMatch(p -> p.info().command().orElse("").endsWith("ffmpeg"))) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());

        File bad = new File(app.getCacheDir(), "bad.mp4");
        Files.write(bad.toPath(), "not a video".getBytes());
        MaterialEditResultNewActivity b = open(bad.getPath()).get();
        click(b, R.id.share_instagram);
        String error = app.getString(R.string.share_error);
        for (int n = 0; n < 100 && !error.equals(ShadowToast.getTextOfLatestToast()); n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
