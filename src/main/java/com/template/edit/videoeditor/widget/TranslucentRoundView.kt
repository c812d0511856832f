/*
 * Draws a solid colored backdrop with a transparent rounded-rectangle window cut out of its
 * center, plus 1dp lines in the same color running across the whole view along the window's four
 * edges. Two cached bitmaps drive this: a full-size opaque fill, and an alpha-only
 * rounded-rectangle mask sized to the largest rectangle of srcRatio that fits inside the padded
 * area. onSizeChanged rebuilds both bitmaps on every size change, and the srcRatio setter rebuilds
 * the mask once the view has a size. onDraw composites the two in an offscreen layer, where the
 * mask erases its shape from the fill.
 */
package com.template.edit.videoeditor.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.template.edit.R
import com.template.util.RuntimeContext
import kotlin.math.roundToInt

/**
 * 带透明圆角矩形view
 */
class TranslucentRoundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 中间圆角矩形
    var srcPaddingStart = 0f
    var srcPaddingEnd = 0f
    var srcPaddingTop = 0f
    var srcPaddingBottom = 0f
    var srcRadius = 0f
    /**
     * Changing the ratio rebuilds the mask only once the view has a size; before that, including
     * the assignment in init, onSizeChanged builds it later.
     */
    var srcRatio = 9.0f / 16
        set(value) {
            field = value
            if (width > 0 && height > 0) {
                srcBitmap?.recycle()
                srcBitmap = null
                srcBitmap = createSrcBitmap()
            }
            invalidate()
        }

    /**
     * This color is read when the fill bitmap is built and again on every draw for the edge lines,
     * so a later change reaches only the lines until the size changes.
     */
    var destColor = 0
    private var destBitmap: Bitmap? = null
    private var srcBitmap: Bitmap? = null
    private val srcRect = RectF()
    private val destRect = RectF()
    private val strokeWidth = dp2px(1f).toFloat()
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private val paint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * Every branch takes the sizes offered by the parent, so the view occupies exactly the space
     * it is given.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mw = MeasureSpec.getMode(widthMeasureSpec)
        val mh = MeasureSpec.getMode(heightMeasureSpec)
        val sw = MeasureSpec.getSize(widthMeasureSpec)
        val sh = MeasureSpec.getSize(heightMeasureSpec)
        // match_parent, fill_parent
        if (mw == MeasureSpec.EXACTLY && mh == MeasureSpec.EXACTLY) {
            setMeasuredDimension(sw, sh)
            // wrap_content
        } else if (widthMeasureSpec == MeasureSpec.AT_MOST && heightMeasureSpec == MeasureSpec.AT_MOST) {
            setMeasuredDimension(sw, sh)
        } else {
            // unspecified
            setMeasuredDimension(sw, sh)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        srcBitmap?.recycle()
        srcBitmap = null
        if (srcBitmap == null) srcBitmap = createSrcBitmap()
        destBitmap?.recycle()
        destBitmap = null
        if (destBitmap == null) destBitmap = createDestBitmap()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width <= 0 || height <= 0) return
        // 圆角矩形大小(srcWidth, srcHeight)在mWidth宽度方向占(width - srcWidth) / 2.0f
        canvas.run {
            val saveId = save()
            // Drawing into a separate layer makes DST_OUT erase only the fill drawn here, so
            // whatever lies behind the view shows through the hole.
            saveLayer(
                0f, 0f,
                this@TranslucentRoundView.width.toFloat(), this@TranslucentRoundView.height.toFloat(),
                null, Canvas.ALL_SAVE_FLAG
            )
            // 1 上屏目标Bitmap
            destBitmap?.run {
                drawBitmap(this, 0f, 0f, paint)
            }
            // 2 设置PoterDuff模式
            paint.xfermode = xfermode
            // 3 上屏源Bitmap
            val left = (this@TranslucentRoundView.width - (srcBitmap?.width ?: 0)) / 2.0f
            val top = (this@TranslucentRoundView.height - (srcBitmap?.height ?: 0)) / 2.0f
            // These values center the mask; for example, a 563x1000 mask in a 1000x1000 view gives
            // left 218.5, top 0, right 781.5 and bottom 1000.
            val right = left + (srcBitmap?.width ?: 0)
            val bottom = top + (srcBitmap?.height ?: 0)
            srcBitmap?.run {
                // Under DST_OUT the mask's alpha removes the fill, so the rounded area becomes
                // fully transparent.
                drawBitmap(this, left, top, paint)
            }
            // 4 还原PoterDuff模式
            paint.xfermode = null
            // With the xfermode cleared, the lines draw normally in destColor across the full
            // width or height, along the edges of the mask's bounds.
            paint.color = destColor
            paint.strokeWidth = strokeWidth
            // 左线
            drawLine(left, 0f, left, this@TranslucentRoundView.height.toFloat(), paint)
            // 右线
            drawLine(right, 0f, right, this@TranslucentRoundView.height.toFloat(), paint)
            // 上线
            drawLine(0f, top, this@TranslucentRoundView.width.toFloat(), top, paint)
            // 下线
            drawLine(
                0f, bottom,
                this@TranslucentRoundView.width.toFloat(), bottom,
                paint
            )
            restoreToCount(saveId)
        }
    }

    /**
     * RGB_565 has no alpha channel, so the backdrop is opaque wherever the mask does not cut it.
     */
    private fun createDestBitmap(): Bitmap? {
        if (width <= 0 || height <= 0) return null
        val destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(destBitmap)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.color = destColor
        destRect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRect(destRect, p)
        return destBitmap
    }

    private fun createSrcBitmap(): Bitmap? {
        if (width <= 0 || height <= 0) return null
        // 在去掉padding后的区域内按srcRatio取最大的圆角矩形
        var layoutWidth = width - srcPaddingStart - srcPaddingEnd
        var layoutHeight = height - srcPaddingTop - srcPaddingBottom
        // Comparing the target ratio with the padded area's ratio picks the limiting side: a wider
        // target keeps the full width, otherwise the full height is kept.
        val layoutRatio = layoutWidth / layoutHeight
        if (srcRatio > layoutRatio) {
            layoutHeight = layoutWidth / srcRatio
            srcRect.set(0f, 0f, layoutWidth, layoutHeight)
        } else {
            // For example, a 1000x1000 area with ratio 0.5625 keeps height 1000 and gets width
            // 562.5, which is rounded to 563 for the bitmap.
            layoutWidth = layoutHeight * srcRatio
            srcRect.set(0f, 0f, layoutWidth, layoutHeight)
        }
        // ALPHA_8 stores only coverage, which is all DST_OUT uses; the round rect is drawn from
        // the bitmap's origin, so srcRect matches the bitmap's bounds.
        val srcBitmap = Bitmap.createBitmap(
            layoutWidth.roundToInt(), layoutHeight.roundToInt(), Bitmap.Config.ALPHA_8
        )
        val canvas = Canvas(srcBitmap)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawRoundRect(srcRect, srcRadius, srcRadius, p)
        return srcBitmap
    }

    /**
     * Rounds to the nearest pixel; at density 3, 1dp gives (3 + 0.5).toInt() = 3.
     */
    private fun dp2px(dpValue: Float): Int {
        val appContext = RuntimeContext.getApplicationContext()
        val scale = appContext.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Dimensions come back in pixels, with defaults of zero padding, radius 10, a 9:16 ratio and
     * white.
     */
    init {
        val array = context.theme.obtainStyledAttributes(
            attrs, R.styleable.TranslucentRoundView, 0, 0
        )
        srcPaddingStart = array.getDimension(
            R.styleable.TranslucentRoundView_srcPaddingStart, 0f
        )
        srcPaddingEnd = array.getDimension(
            R.styleable.TranslucentRoundView_srcPaddingEnd, 0f
        )
        srcPaddingTop = array.getDimension(
            R.styleable.TranslucentRoundView_srcPaddingTop, 0f
        )
        srcPaddingBottom = array.getDimension(
            R.styleable.TranslucentRoundView_srcPaddingBottom, 0f
        )
        srcRadius = array.getDimension(
            R.styleable.TranslucentRoundView_srcRadius, 10f
        )
        srcRatio = array.getFloat(
            R.styleable.TranslucentRoundView_srcRatio, 9.0f / 16
        )
        destColor = array.getColor(
            R.styleable.TranslucentRoundView_destColor, Color.WHITE
        )
        array.recycle()
    }
}
