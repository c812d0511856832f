/*
 * Runs the real ffmpeg binary through RxFFMpeg.executeCmdObservable, so ffmpeg must be on the test
 * machine's PATH. The tests check that progress values arrive on the main thread, rise to at most
 * 1 and end in completion. They check that a missing input yields an error whose message is JSON.
 * They check that dispose ends the ffmpeg child process without any error or completion reaching
 * the observer.
 */
package com.template.util.videocropper.view;

import static org.junit.Assert.*;

import android.os.Looper;
import com.template.video.AppRunner;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class RxFFMpegTest {
    File dir = RuntimeEnvironment.getApplication().getCacheDir();

    /**
     * Waits up to 15 s (1500 × 10 ms), idling the main looper so main-thread deliveries go
     * through. The filter drops values delivered on any other thread, so an off-thread emission
     * shows up as a missing value.
     */
    TestObserver<Float> run(String cmd) throws Exception {
        // values kept only when delivered on the main thread
        TestObserver<Float> o = new RxFFMpeg().executeCmdObservable(cmd)
                .filter(p -> Looper.myLooper() == Looper.getMainLooper()).test();
        for (int i = 0; i < 1500 && !o.isTerminated(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return o;
    }

    @Test
    public void scaleReportsRisingProgressAndCompletes() throws Exception {
        // The names contain spaces and are wrapped in double quotes in the command, so the command
        // string must be split respecting those quotes.
        File in = new File(dir, "in put.mp4"), out = new File(dir, "out put.mp4");
        // The input is a 1 s, 64x64, 10 fps test pattern, made by running ffmpeg directly rather
        // than through RxFFMpeg.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=64x64:rate=10", in.getPath()).start().waitFor());
        // -re reads the input at real-time speed and -stats_period 0.1 reports every 0.1 s, so the
        // 1 s clip yields several progress values. More than two are required, with the last above
        // 0.5.
        TestObserver<Float> o = run("ffmpeg -y -re -stats_period 0.1 -i \"" + in + "\" -vf scale=32:32 \"" + out + '"');
        o.assertNoErrors().assertComplete();
        List<Float> v = o.values();
        assertTrue(v.size() > 2 && v.get(v.size() - 1) > 0.5f);
        // Each value must lie within [0, 1] and be no smaller than the one before it.
        for (int i = 0; i < v.size(); i++) {
            assertTrue(v.get(i) >= (i == 0 ? 0 : v.get(i - 1)) && v.get(i) <= 1);
        }
        assertTrue(out.length() > 0);
    }

    @Test
    public void missingInputErrorsWithJson() throws Exception {
        TestObserver<Float> o = run("ffmpeg -i " + new File(dir, "none.mp4") + " " + new File(dir, "x.mp4"));
        o.assertNoValues().assertNotComplete();
        // For a missing input the error message parses as JSON with error "0" and type "1", and
        // its msg carries ffmpeg's "No such file" text.
        JSONObject e = new JSONObject(o.errors().get(0).getMessage());
        assertEquals("0", e.getString("error"));
        assertEquals("1", e.getString("type"));
        assertTrue(e.getString("msg").contains("No such file"));
    }

    @Test
    public void disposeEndsFfmpegAndReportsNothing() throws Exception {
        List<Throwable> undelivered = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(undelivered::add);
        // True while any child process of the test JVM has a command ending in ffmpeg.
        BooleanSupplier running = () -> ProcessHandle.current().children().anyMatch(p -> p.info().command().orElse("").endsWith("ffmpeg"));
        TestObserver<Float> o = new RxFFMpeg().executeCmdObservable("ffmpeg -y -re -f lavfi -i testsrc=duration=30 " + new File(dir, "long.mp4")).test();
        for (int i = 0; i < 300 && !running.getAsBoolean(); i++) Thread.sleep(10);
        // Disposes once ffmpeg is seen running, or after about 3 s if it never is.
        o.dispose();
        for (int i = 0; i < 300 && running.getAsBoolean(); i++) Thread.sleep(10);
        assertFalse(running.getAsBoolean());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // Errors RxJava could not deliver after dispose would land in this list, so it must stay
        // empty. The global handler is reset at the end.
        assertEquals(List.of(), undelivered);
        o.assertNoErrors().assertNotComplete();
        RxJavaPlugins.reset();
    }
}
