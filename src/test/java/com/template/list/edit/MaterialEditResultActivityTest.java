/*
 * Drives MaterialEditResultActivity under Robolectric against a local HTTP server that serves a
 * generated PNG. Each test launches the activity through its static start helper, waits for
 * download and save by polling with await, then taps share buttons through click and checks the
 * Intent started, the toast or the tip text. A fake package manager lists four apps that accept
 * image sends, and a fail counter makes the server answer 404 to the first requests.
 */
package com.template.list.edit;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.template.edit.videoeditor.export.IVideoWatermarkService;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.R;
import com.template.util.AppCacheFileUtil;
import com.template.video.AppRunner;
import com.yy.bi.videoeditor.pojo.GetImageRsp;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import tv.athena.core.service.ServiceCenter;

@RunWith(AppRunner.class)
public class MaterialEditResultActivityTest {
    /**
     * The first three are matched by share buttons; the fourth stands for any other image receiver
     * and is what the chooser must leave in.
     */
    private static final List<String> PKGS = Arrays.asList("com.facebook.katana", "com.whatsapp", "com.instagram.android", "org.other");
    private Application app;
    private HttpServer server;
    private String url;
    private File png;
    /**
     * Atomic because the server thread counts requests while the test thread reads them.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * The first fails requests get a 404 with no body, later ones the PNG.
     */
    private int fails;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, INTERNET);
        png = new File(app.getCacheDir(), "src.png");
        // An 8 x 6 black PNG; its bytes are both the served body and the reference for file
        // comparisons.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] body = Files.readAllBytes(png.toPath());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean ok = hits.incrementAndGet() > fails;
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
            if (ok) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic";
        for (String p : PKGS) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName cn = new ComponentName(p, p + ".Share");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("image/*");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Activity start(String url, String name) {
        GetImageRsp rsp = new GetImageRsp();
        rsp.url = url;
        // A null name means no MaterialItem, the case missingItemFinishes covers.
        MaterialItem item = name == null ? null : new MaterialItem();
        if (item != null) item.biName = name;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialEditResultActivity.start(host, 0, 0, false, -1, rsp, item, 0, 7, 0, false, "");
        // The host only records the start Intent, which is then used to build and run the real
        // activity.
        return Robolectric.buildActivity(MaterialEditResultActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times at 25 ms, about 10 s, idling the main looper each turn so
        // main-thread callbacks from background work run.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent click(Activity a, int id) {
        // Moves the clock 2 s before each tap so taps are never spaced closely in SystemClock
        // time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // Null when the tap started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private boolean tipIs(Activity a, int res) {
        return app.getString(res).equals(((TextView) a.findViewById(R.id.share_tips_tv)).getText().toString());
    }

    @Test
    public void downloadsSavesAndShares() throws Exception {
        Activity a = start(url, "Dog Days");
        await(() -> tipIs(a, R.string.file_is_save_to_gallery));
        await(() -> ((ImageView) a.findViewById(R.id.preview_pic_sdv)).getDrawable() != null);
        File[] files = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.MATERIAL_RESULT_IMAGE).listFiles();
        assertEquals(1, files.length);
        // The saved name is the item name plus an 8-digit and a 6-digit stamp, and the bytes match
        // the served PNG unchanged.
        assertTrue(files[0].getName(), files[0].getName().matches("Dog Days_\\d{8}-\\d{6}\\.png"));
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(files[0].toPath()));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(b ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction()) && Uri.fromFile(files[0]).equals(b.getData())));

        Intent wa = click(a, R.id.share_whatsapp);
        assertEquals("com.whatsapp image/*", wa.getPackage() + " " + wa.getType());
        assertNotNull(wa.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent chooser = click(a, R.id.share_others);
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Set<String> left = new HashSet<>();
        for (Parcelable c : chooser.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS)) {
            left.add(((ComponentName) c).getPackageName());
        }
        // Excludes exactly the three dedicated targets, so only org.other stays in the chooser.
        assertEquals(new HashSet<>(PKGS.subList(0, 3)), left);
        assertNull(click(a, R.id.share_facebook)); // a photo needs the app's own share protocol
        Intent[] ins = {click(a, R.id.share_instagram)};
        // This share starts later from background work, so the result is polled; the array lets
        // the lambda store it.
        await(() -> ins[0] != null || (ins[0] = shadowOf(app).getNextStartedActivity()) != null);
        File marked = ServiceCenter.INSTANCE.getService(IVideoWatermarkService.class).getInsMarkedVideoFile();
        // The watermarked copy is named from the item name with an ins_ prefix and the space
        // turned into an underscore.
        assertEquals("com.instagram.android image/* ins_Dog_Days_", ins[0].getPackage() + " " + ins[0].getType() + " " + marked.getName().substring(0, 13));
        // Non-empty and different from the source, so the watermark changed the image.
        assertTrue(marked.length() > 0 && !Arrays.equals(Files.readAllBytes(png.toPath()), Files.readAllBytes(marked.toPath())));
        assertTrue(ShadowLog.getLogsForTag("HiidoSDK").stream().anyMatch(l -> l.msg.contains("id=13901 label=0010")));
    }

    @Test
    public void facebookNeedsAppAndNetwork() throws Exception {
        // A local path needs no download, so the save tip is set by the time start returns.
        Activity a = start(png.getAbsolutePath(), "Dog");
        assertTrue(tipIs(a, R.string.file_is_save_to_gallery));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(click(a, R.id.share_facebook));
        assertEquals(app.getString(R.string.net_null), ShadowToast.getTextOfLatestToast());
        // Network is still unset for this tap, yet the expected toast is the not-installed one.
        shadowOf(app.getPackageManager()).removePackage(PKGS.get(0));
        assertNull(click(start(png.getAbsolutePath(), "Dog"), R.id.share_facebook));
        assertEquals(app.getString(R.string.str_facebook_is_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantAfterStartSavesLocalImage() {
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        Activity a = start(png.getAbsolutePath(), "Dog");
        assertFalse(tipIs(a, R.string.file_is_save_to_gallery));
        // Robolectric records the permission request as an activity started for result; its
        // request code is passed back.
        var asked = shadowOf(a).getNextStartedActivityForResult(); // the system's permission dialog
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(asked.requestCode, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertTrue(tipIs(a, R.string.file_is_save_to_gallery));
    }

    @Test
    public void failedDownloadToastsAndReloads() throws Exception {
        fails = 1;
        Activity a = start(url, "Cat");
        // The first request gets the 404, so the fail tip and the fail layout show.
        await(() -> tipIs(a, R.string.str_save_image_fail));
        assertEquals(View.VISIBLE, a.findViewById(R.id.load_fail_layout).getVisibility());
        assertNull(click(a, R.id.share_whatsapp));
        assertEquals(app.getString(R.string.str_load_fail_and_click_to_refresh), ShadowToast.getTextOfLatestToast());
        await(() -> tipIs(a, R.string.file_is_save_to_gallery));
        // Exactly two requests: the failed one and one successful reload.
        assertEquals(2, hits.get());
    }

    @Test
    public void missingItemFinishes() {
        Activity a = start(url, null);
        assertTrue(a.isFinishing());
        assertEquals(app.getString(R.string.str_app_param_error), ShadowToast.getTextOfLatestToast());
    }
}
