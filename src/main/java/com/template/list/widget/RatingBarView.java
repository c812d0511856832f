/*
 * A horizontal row of tappable star images whose count, size, gap and empty or filled drawables
 * come from XML attributes at construction. A tap fills the tapped star and all before it through
 * updateStars and blocks further taps. After 800 ms on the view's handler, taps are enabled again
 * and the listener gets the bound object and the selected count. Detaching from the window drops
 * the listener, so a delivery that runs later reports nothing unless a new listener is set.
 */
package com.template.list.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.template.list.R;
import com.template.util.widget.progress.SafetyLottieView;

public class RatingBarView extends LinearLayout {

    /**
     * Number of star children built in the constructor; setTotalStarCount changes only this field,
     * and updateStars uses the smaller of it and the child count.
     */
    private int totalStar;
    private float starImageSize;
    private float starGap;
    private Drawable starEmptyDrawable;
    private Drawable starFillDrawable;
    private OnRatingListener listener;
    /**
     * Count picked by the last tap (1-based), read by getStarCount and sent to the listener;
     * calling updateStars from outside leaves it unchanged, because that method's parameter
     * shadows it.
     */
    private int selectedCount;

    /**
     * Gate that lets one tap through until the delayed runnable or setClickable sets it back to
     * true.
     */
    private boolean clickEnabled = true;

    /**
     * Opaque value passed back to the listener as given, so the callback can tell which item was
     * rated.
     */
    private Object bindObject;

    /**
     * Delayed end of a tap; one shared instance lets removeCallbacks cancel a pending delivery
     * before a new one is posted.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            clickEnabled = true;
            if (listener != null) {
                listener.onRatingChanged(bindObject, selectedCount);
            }
        }
    };

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
        // getDimension returns its default unconverted, so a missing size or gap attribute means
        // 34 or 15 raw pixels, not dp.
        starImageSize = ta.getDimension(R.styleable.RatingBarView_starImageSize, 34);
        starGap = ta.getDimension(R.styleable.RatingBarView_starGap, 15);
        totalStar = ta.getInteger(R.styleable.RatingBarView_starCount, 5);
        starEmptyDrawable = ta.getDrawable(R.styleable.RatingBarView_starEmpty);
        starFillDrawable = ta.getDrawable(R.styleable.RatingBarView_starFill);
        ta.recycle();

        // Stars take the drawables and size read above; setters called later change only fields,
        // and images change only when updateStars runs.
        for (int i = 0; i < totalStar; i++) {
            final SafetyLottieView imageView = createStarView(context, attrs);
            imageView.setOnClickListener(v -> onStarClicked(v));
            addView(imageView);
        }
    }

    private void onStarClicked(View v) {
        if (clickEnabled) {
            clickEnabled = false;
            // The child index gives the rating: tapping the star at index 2 gives 3.
            this.selectedCount = indexOfChild(v) + 1;
            this.updateStars(selectedCount, true);
            // Removing first keeps at most one pending delivery.
            getHandler().removeCallbacks(runnable);
            getHandler().postDelayed(runnable, 800);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A delivery still pending after detach re-enables taps but finds no listener.
        listener = null;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Does not call the View implementation, so this only toggles the tap gate; a pending
        // delivery later sets it to true again.
        this.clickEnabled = clickable;
    }

    private SafetyLottieView createStarView(Context context, AttributeSet attrs) {
        // Half the gap goes on each side, so neighbours end up about starGap apart: a gap of 15
        // truncates to 7 per side, 14 between stars.
        int sideMargin = (int) (starGap / 2);
        SafetyLottieView view = new SafetyLottieView(context);
        LayoutParams layoutParams = new LayoutParams(Math.round(starImageSize), Math.round(starImageSize));
        layoutParams.leftMargin = sideMargin;
        layoutParams.rightMargin = sideMargin;
        view.setLayoutParams(layoutParams);
        view.setImageDrawable(starEmptyDrawable);
        return view;
    }

    /**
     * Clamps the count to 0..totalStar, and to the star children there are. The first
     * selectedCount stars are filled and the rest are empty.
     */
    public void updateStars(int selectedCount, boolean useAnimation) {
        // Example: 5 stars and a count of 3 fill indices 0 to 2, then the loop below empties
        // indices 4 and 3.
        int stars = Math.min(totalStar, getChildCount());
        if (selectedCount > stars) {
            selectedCount = stars;
        }
        if (selectedCount < 0) {
            selectedCount = 0;
        }
        for (int i = 0; i < selectedCount; i++) {
            ImageView starImg = (ImageView) getChildAt(i);
            starImg.setImageDrawable(starFillDrawable);
            if (useAnimation) {
                ScaleAnimation animation = new ScaleAnimation(
                        0, 0,
                        1, 1);
                getChildAt(i).startAnimation(animation);
            }
        }
        // Walks down from the last star to the count, so a count of 0 resets every star to empty.
        for (int i = stars - 1; i >= selectedCount; i--) {
            ImageView starImg = (ImageView) getChildAt(i);
            starImg.setImageDrawable(starEmptyDrawable);
        }
    }

    public int getStarCount() {
        return selectedCount;
    }

    public int getTotalStar() {
        return totalStar;
    }

    public void setTotalStarCount(int count) {
        // No star children are added or removed; updateStars still caps the count at the existing
        // child count.
        totalStar = count;
    }

    public void setStarFillDrawable(Drawable drawable) {
        starFillDrawable = drawable;
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        starEmptyDrawable = drawable;
    }

    public void setStarImageSize(float size) {
        starImageSize = size;
    }

    public void setBindObject(Object bindObject) {
        this.bindObject = bindObject;
    }

    public interface OnRatingListener {
        void onRatingChanged(Object obj, int position);
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
    }
}
