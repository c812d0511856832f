/*
 * Draws the progress of its HorizontalProgressbarWithProgress parent as a ring: an unreached full
 * circle, a reached arc starting at the top, and the percentage text centered inside. onMeasure
 * makes the view square and derives the ring radius from that size. onDraw insets by half the
 * thickest stroke so the ring sits inside the padding.
 */
package com.template.list.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundProgressbarWithProgress extends HorizontalProgressbarWithProgress {
    /**
     * Gives a desired size before the first measure; onMeasure overwrites it with the radius that
     * fits.
     */
    private int radius = dp2px(9);

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);  //消除锯齿
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND); //设置笔触为圆形
        arcBounds = new RectF(0, 0, radius * 2, radius * 2);
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Thicker of the two stroke widths; onDraw shifts the ring by half of it so the stroke is not
     * cut off at the view edge.
     */
    private int maxStroke;

    /**
     * 1、得到progressbar大小的值
     * 2、设置progressbar大小的值
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        maxStroke = Math.max(mReachedHeight, mUnreachedHeight);
        int width = resolveSize(radius * 2 + maxStroke + getPaddingLeft() +
                getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(radius * 2 + maxStroke + getPaddingLeft() +
                getPaddingRight(), heightMeasureSpec);
        // The smaller side wins, so the view is square: a size of 100 with no padding and a 4 px
        // stroke gives a radius of (100 - 0 - 4) / 2 = 48.
        int size = Math.min(width, height);
        radius = (size - getPaddingLeft() - getPaddingRight() - maxStroke) / 2;
        setMeasuredDimension(size, size);

    }

    private RectF arcBounds;

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        String text = getProgress() + "%";
        float textWidth = mPaint.measureText(text);
        // Ascent is negative, so this sum is usually negative; subtracting half of it lowers the
        // baseline and centers the text vertically on the ring's center.
        float textHeight = (mPaint.descent() + mPaint.ascent());
        canvas.save();
        canvas.translate(getPaddingLeft() + maxStroke / 2,
                getPaddingTop() + maxStroke / 2);
        //未填充的进度条
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mUnreachedColor);
        mPaint.setStrokeWidth(mUnreachedHeight);
        canvas.drawCircle(radius, radius, radius, mPaint);
        //已经填充的进度
        mPaint.setColor(mReachedColor);
        mPaint.setStrokeWidth(mReachedHeight);

        // Fraction of max times 360: 25 of 100 gives 90 degrees; the start angle of -90 puts the
        // arc's start at the top, sweeping clockwise.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        arcBounds.set(0f, 0f, radius * 2, radius * 2);

        canvas.drawArc(arcBounds, -90, sweepAngle, false, mPaint);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, radius - textWidth / 2, radius - textHeight / 2, mPaint);

        canvas.restore();
    }
}
