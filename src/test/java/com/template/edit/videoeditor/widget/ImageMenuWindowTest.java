/*
 * Checks with Robolectric that the image and record menu popups open above an anchor view,
 * centered on it, and that each menu tap calls the listener and closes the popup.
 */
package com.template.edit.videoeditor.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.*;
import android.widget.*;
import com.template.edit.R;
import com.template.util.DensityUtils;
import com.template.video.AppRunner;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class ImageMenuWindowTest {
    Activity a;
    View anchor;
    String calls = "";

    @Before
    public void setUp() {
        a = Robolectric.setupActivity(Activity.class);
        FrameLayout f = new FrameLayout(a);
        anchor = new View(a);
        // The anchor is 80 x 40 at x 100, y 300; its half width of 40 is the centering offset
        // assertAbove uses.
        anchor.setX(100);
        anchor.setY(300);
        f.addView(anchor, 80, 40);
        a.setContentView(f);
        // Runs pending layout so the anchor has its screen position before a popup is placed.
        ShadowLooper.idleMainLooper();
    }

    void assertAbove(PopupWindow w, int gap) {
        View c = w.getContentView();
        int[] l = new int[2];
        anchor.getLocationOnScreen(l);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) c.getRootView().getLayoutParams();
        assertTrue(w.isShowing());
        // Popup centered on the anchor: for a 120 px wide popup, x is the anchor's left plus 40
        // minus 60.
        assertEquals(l[0] + 40 - c.getMeasuredWidth() / 2, p.x);
        // The popup's bottom sits gap px above the anchor's top.
        assertEquals(l[1] - gap, p.y + c.getMeasuredHeight());
    }

    @Test
    public void imageMenuTapsCallListenerAndDismiss() {
        ImageMenuWindow w = new ImageMenuWindow(a, anchor);
        assertAbove(w, 0);
        w.setListener(new ImageMenuWindow.OnImageMenuListener() {
            public void onCropClick() { calls += "c"; }

            public void onReplaceClick() { calls += "r"; }
        });
        w.getContentView().findViewById(R.id.pop_window_crop).performClick();
        assertFalse(w.isShowing());
        ImageMenuWindow w2 = new ImageMenuWindow(a, anchor);
        // Reuses the first window's listener, so calls records c then r across both windows.
        w2.setListener(w.getListener());
        w2.getContentView().findViewById(R.id.pop_window_replace).performClick();
        assertFalse(w2.isShowing());
        assertEquals("cr", calls);
        // no listener: a tap still dismisses
        w2 = new ImageMenuWindow(a, anchor);
        w2.getContentView().findViewById(R.id.pop_window_crop).performClick();
        assertFalse(w2.isShowing());
    }

    @Test
    public void recordMenuTapCallsListenerAndDismisses() {
        RecordMenuWindow w = new RecordMenuWindow(a, anchor);
        // The record menu keeps a 6 dp gap above the anchor.
        assertAbove(w, DensityUtils.dip2px(6));
        w.setListener(() -> calls += "i");
        // The tap target is the popup's root, not a menu item.
        w.getContentView().findViewById(R.id.pop_window_root).performClick();
        assertFalse(w.isShowing());
        assertEquals("i", calls);
    }
}
