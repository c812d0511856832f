/*
 * Checks how RoundProgressbarWithProgress sizes itself and what it draws at 25 percent; onDraw is
 * called on a Canvas subclass that writes each circle, arc and text call into ops.
 */
package com.template.list.widget;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.assertEquals;

import android.graphics.*;
import com.template.list.R;
import com.template.video.AppRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(AppRunner.class)
public class RoundProgressbarWithProgressTest {
    String ops = "";
    RoundProgressbarWithProgress p;

    /**
     * Uses one mode for both sides and returns "WxH".
     */
    String measure(int w, int h, int mode) {
        p.measure(makeMeasureSpec(w, mode), makeMeasureSpec(h, mode));
        return p.getMeasuredWidth() + "x" + p.getMeasuredHeight();
    }

    @Test
    public void measuresSquareAndDrawsSweep() {
        p = new RoundProgressbarWithProgress(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.progress_reached_height, "4px")
                        .addAttribute(R.attr.progress_unreached_height, "2px")
                        .addAttribute(R.attr.progress_reached_color, "#ff0000ff")
                        .addAttribute(R.attr.progress_unreached_color, "#ff00ff00").build());
        // Under AT_MOST the view picks its own square size instead of filling the 500 limit.
        assertEquals("22x22", measure(500, 500, AT_MOST));
        // Under EXACTLY the smaller side is used for both, so 300x100 and 100x200 both give
        // 100x100.
        assertEquals("100x100", measure(300, 100, EXACTLY));
        assertEquals("100x100", measure(100, 200, EXACTLY));
        p.setProgress(25);
        p.onDraw(new Canvas() {
            public void drawCircle(float x, float y, float r, Paint pt) {
                ops += "c" + x + "," + y + "," + r + "," + Integer.toHexString(pt.getColor()) + "," + pt.getStrokeWidth();
            }

            public void drawArc(RectF b, float s, float w, boolean c, Paint pt) {
                ops += " a" + b.toShortString() + s + "," + w + "," + Integer.toHexString(pt.getColor()) + "," + pt.getStrokeWidth();
            }

            public void drawText(String t, float x, float y, Paint pt) {
                // Adds half the measured text width, so the recorded x is the text's centre.
                ops += " t" + t + "," + (x + pt.measureText(t) / 2) + "," + Integer.toHexString(pt.getColor()) + "," + pt.getStyle();
            }
        });
        // In the 100x100 view, the unreached ring is drawn at centre 48 with radius 48 and a 2px
        // green stroke. The arc box is 96 wide, 100 minus the 4px reached height, and starts at
        // -90 with a 90-degree sweep for 25 percent, in blue at 4px. The "25%" label is centred at
        // 48 in the reached color with FILL style.
        assertEquals("c48.0,48.0,48.0,ff00ff00,2.0 a[0.0,0.0][96.0,96.0]-90.0,90.0,ff0000ff,4.0 t25%,48.0,ff0000ff,FILL", ops);
    }
}
