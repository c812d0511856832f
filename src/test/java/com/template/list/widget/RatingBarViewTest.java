/*
 * Builds a three-star RatingBarView from attributes, attached to an activity, with a bound object
 * and a listener that logs "object:count". A click fills the stars up to the clicked one at once
 * and reports 800 ms later; other clicks in that window are ignored. Out-of-range counts are
 * clamped, and detaching drops a pending report.
 */
package com.template.list.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.template.list.R;
import com.template.video.AppRunner;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppRunner.class)
public class RatingBarViewTest {
    RatingBarView bar;
    /**
     * Gathers "object:count " entries in the order they are reported.
     */
    String reports = "";

    @Before
    public void setUp() {
        Activity a = Robolectric.setupActivity(Activity.class);
        bar = new RatingBarView(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.starCount, "3")
                .addAttribute(R.attr.starEmpty, "@drawable/ic_need_pay")
                .addAttribute(R.attr.starFill, "@drawable/ic_has_pay").build());
        a.setContentView(bar);
        bar.setBindObject("m");
        bar.setOnRatingListener((o, n) -> reports += o + ":" + n + " ");
    }

    /**
     * One digit per child: 1 if its drawable was made from the fill resource, 0 otherwise.
     */
    String stars() {
        String s = "";
        for (int i = 0; i < bar.getChildCount(); i++)
            s += shadowOf(((ImageView) bar.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.ic_has_pay ? 1 : 0;
        return s;
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void clickFillsAndReportsOncePer800ms() {
        assertEquals("000", stars());
        bar.getChildAt(1).performClick();
        assertEquals("110", stars());
        // At 799 ms the window is still open, so the click on the third star changes nothing.
        idle(799);
        bar.getChildAt(2).performClick();
        assertEquals("110", stars());
        assertEquals("", reports);
        // At exactly 800 ms the report arrives once, for the first click's count of 2.
        idle(1);
        assertEquals("m:2 ", reports);
        bar.getChildAt(2).performClick();
        idle(800);
        assertEquals("m:2 m:3 ", reports);
        assertEquals("111", stars());
    }

    @Test
    public void clampsAndDetachDropsReport() {
        // 9 is clamped to all three stars and -1 to none.
        bar.updateStars(9, false);
        assertEquals("111", stars());
        bar.updateStars(-1, false);
        assertEquals("000", stars());
        bar.setTotalStarCount(5); // more than the star children
        // A count of 4 fills only the three stars that exist.
        bar.updateStars(4, false);
        assertEquals("111", stars());
        bar.getChildAt(0).performClick();
        ((ViewGroup) bar.getParent()).removeView(bar);
        idle(800);
        assertEquals("", reports);
    }
}
