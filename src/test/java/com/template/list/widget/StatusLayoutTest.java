/*
 * Inflates a fragment layout with a factory that swaps its root for a StatusLayout, then checks
 * that the StatusLayout adds a hidden footer and a container after the inflated children, and how
 * those two lay out in a 300x500 frame.
 */
package com.template.list.widget;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.*;
import android.widget.RelativeLayout;
import com.template.list.R;
import com.template.video.AppRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class StatusLayoutTest {
    /**
     * Set after the first view is created, so only the root is replaced.
     */
    boolean made;

    @Test
    public void footerAndContainerAppendedLast() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A cloned inflater keeps the factory off the application's shared inflater.
        LayoutInflater inf = LayoutInflater.from(ctx).cloneInContext(ctx);
        // the layout's root FrameLayout becomes a StatusLayout
        inf.setFactory((n, c, a) -> made ? null : (made = true) ? new StatusLayout(c, a) : null);
        StatusLayout s = (StatusLayout) inf.inflate(R.layout.material_server_post_result_fragment, null);
        // Four children: the layout's own come first, and the footer and container come at indexes
        // 2 and 3.
        assertEquals(4, s.getChildCount());
        assertEquals(R.id.video_play_container, s.getChildAt(0).getId());
        View footer = s.getChildAt(2), box = s.getChildAt(3);
        assertEquals(R.id.loading_more, footer.getId());
        assertEquals(View.GONE, footer.getVisibility());
        assertTrue(box instanceof RelativeLayout);
        footer.setVisibility(View.VISIBLE);
        s.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(500, EXACTLY));
        s.layout(0, 0, 300, 500);
        // Once visible, the footer sits on the bottom edge at full width, while the container
        // fills the whole 300x500 frame.
        assertEquals(500, footer.getBottom());
        assertEquals(300, footer.getWidth());
        assertEquals(300, box.getWidth());
        assertEquals(500, box.getHeight());
    }
}
