/*
 * Reads line heights, colors and text size from XML attributes, with defaults. It measures a
 * height that fits the thicker line or the text, and onDraw paints everything itself along the
 * vertical center. The text follows the progress position and stops at the right edge, with a gap
 * on each side separating it from the two lines.
 */
package com.template.list.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.template.list.R;

/**
 * A horizontal bar: the reached part, the percent text, then the unreached part.
 */
public class HorizontalProgressbarWithProgress extends ProgressBar {

    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mReachedHeight;
    protected int mUnreachedHeight;
    protected int mReachedColor;
    protected int mUnreachedColor;
    protected int mTextColor;
    protected int mTextSize;
    /** Gap on each side of the text. */
    private final int mTextOffset = dp2px(5);

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressbarWithProgress);
        mReachedHeight = a.getDimensionPixelSize(R.styleable.HorizontalProgressbarWithProgress_progress_reached_height, dp2px(2));
        mUnreachedHeight = a.getDimensionPixelSize(R.styleable.HorizontalProgressbarWithProgress_progress_unreached_height, dp2px(2));
        mReachedColor = a.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_reached_color, 0xFFFC00D1);
        mUnreachedColor = a.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_unreached_color, 0xFFD3D6DA);
        // Defaults to the reached color, so the text matches the bar when no text color is given.
        mTextColor = a.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_text_color, mReachedColor);
        mTextSize = a.getDimensionPixelSize(R.styleable.HorizontalProgressbarWithProgress_progress_text_size, sp2px(10));
        a.recycle();
        // Set here because onMeasure reads the paint's font metrics before the first draw.
        mPaint.setTextSize(mTextSize);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The larger of the two line thicknesses and the text's ascent-to-descent height, so text
        // taller than the lines sets the height.
        int content = (int) Math.max(Math.max(mReachedHeight, mUnreachedHeight), mPaint.descent() - mPaint.ascent());
        int height = resolveSize(content + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the left padding and the vertical middle, so y 0 is the center line.
        canvas.translate(getPaddingLeft(), getHeight() / 2f);
        int realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        String text = getProgress() + "%";
        mPaint.setTextSize(mTextSize);
        float textWidth = mPaint.measureText(text);
        // With realWidth 500, max 100 and progress 40, progressX is 200. The float multiply keeps
        // 40/100 from becoming 0 in integer division.
        float progressX = getProgress() * 1.0f / getMax() * realWidth;
        // Near the end the text stops at the right edge and there is no unreached part left.
        boolean reachedEnd = progressX + textWidth > realWidth;
        if (reachedEnd) {
            // At progress 95 of 500 px with 40 px of text, 475 + 40 exceeds 500, so the text
            // starts at 460.
            progressX = realWidth - textWidth;
        }
        float reachedEndX = progressX - mTextOffset;
        // The reached line ends one gap before the text. It is skipped when that end is at or left
        // of 0, as at 0%.
        if (reachedEndX > 0) {
            mPaint.setColor(mReachedColor);
            mPaint.setStrokeWidth(mReachedHeight);
            canvas.drawLine(0, 0, reachedEndX, 0, mPaint);
        }
        mPaint.setColor(mTextColor);
        // Negating half of descent plus ascent moves the baseline so the text is centered on y 0.
        canvas.drawText(text, progressX, -(mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        if (!reachedEnd) {
            mPaint.setColor(mUnreachedColor);
            mPaint.setStrokeWidth(mUnreachedHeight);
            canvas.drawLine(progressX + textWidth + mTextOffset, 0, realWidth, 0, mPaint);
        }
        canvas.restore();
    }

    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
