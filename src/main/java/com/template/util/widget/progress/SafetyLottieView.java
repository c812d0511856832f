/*
 * Wraps drawing and starting of a Lottie animation in try/catch, so an exception from the
 * animation is logged under the class tag instead of propagating.
 */
package com.template.util.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import tv.athena.klog.api.KLog;

/** A LottieAnimationView whose broken animation is logged and left undrawn instead of crashing the app. */
public class SafetyLottieView extends LottieAnimationView {

    public SafetyLottieView(Context context) {
        super(context);
    }

    public SafetyLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // A failing frame is skipped and logged, and the next redraw tries again; only
            // Exception is caught, so an Error still propagates.
            super.onDraw(canvas);
        } catch (Exception e) {
            KLog.e("SafetyLottieView", "draw failed", e);
        }
    }

    @Override
    public void playAnimation() {
        try {
            super.playAnimation();
        } catch (Exception e) {
            KLog.e("SafetyLottieView", "play failed", e);
        }
    }
}
