/*
 * Draws TranslucentRoundView from a real layout into a bitmap with native graphics and probes
 * pixels to check where its clear hole falls inside the white fill.
 */
package com.template.edit.videoeditor.widget;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.assertEquals;

import android.graphics.*;
import android.view.*;
import com.template.edit.R;
import com.template.video.AppRunner;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslucentRoundViewTest {
    View root;
    TranslucentRoundView v;
    Bitmap b = Bitmap.createBitmap(232, 432, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.material_server_post_result_fragment, null);
        v = root.findViewById(R.id.player_bg);
    }

    void layout() {
        // Same size as the bitmap, so view and bitmap pixels line up.
        root.measure(makeMeasureSpec(232, EXACTLY), makeMeasureSpec(432, EXACTLY));
        root.layout(0, 0, 232, 432);
    }

    // pixels at x,y pairs: 1 = hole (clear), 0 = white fill
    String at(int... xy) {
        b.eraseColor(0);
        v.draw(new Canvas(b));
        String s = "";
        for (int i = 0; i < xy.length; i += 2) {
            int c = b.getPixel(xy[i], xy[i + 1]);
            s += c == 0 ? 1 : c == Color.WHITE ? 0 : "?";
        }
        return s;
    }

    @Test
    public void holeSizedByRatioAndPaddings() {
        layout();
        // 200 x 400 inside the paddings; 9:16 gives a 200 x 356 hole at x 16..216, y 38..394
        assertEquals("011100100", at(116, 30, 116, 42, 116, 216, 116, 390, 116, 400, 10, 216, 20, 216, 220, 216, 17, 39));
    }

    @Test
    public void ratioChangeRebuilds() {
        v.setSrcRatio(1f);
        layout();
        // Ratio 1 gives a 200 x 200 hole centered at y 216, so only the y 216 probe is clear.
        assertEquals("00100", at(116, 30, 116, 100, 116, 216, 116, 330, 116, 400));
        v.setSrcRatio(0.5f);
        // 0.5 gives 200 x 400, the whole padded area, so every probe is clear; no new layout pass
        // is needed for the change to show.
        assertEquals("11111", at(116, 30, 116, 100, 116, 216, 116, 330, 116, 400));
    }
}
