/*
 * Shows a small popup with crop and replace actions, centered just above an anchor view, as soon
 * as the window is constructed. The init block inflates the layout, sizes the window to its
 * content, wires both buttons, measures the content and then shows it. The anchor should already
 * be laid out so that its screen position and width are meaningful. Each click calls the listener
 * and then dismisses the window. The listener is read at click time, so assigning it after
 * construction still works.
 */
package com.template.edit.videoeditor.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.template.edit.R

class ImageMenuWindow(context: Context?, v: View) : PopupWindow(context) {

    public var listener: OnImageMenuListener? = null

    init {
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.ve_img_pop_window, null, false)
        contentView.apply {
            setContentView(this)
            this@ImageMenuWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
            this@ImageMenuWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
            this@ImageMenuWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val crop =
                contentView.findViewById<View>(R.id.pop_window_crop)!!
            val replace =
                contentView.findViewById<View>(R.id.pop_window_replace)!!
            crop.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener?.onCropClick()
                    this@ImageMenuWindow.dismiss()
                }
            })
            replace.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener?.onReplaceClick()
                    this@ImageMenuWindow.dismiss()
                }
            })


            // Measuring with UNSPECIFIED specs gives the content's natural size, which the offsets
            // below need before the window has been laid out.
            contentView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val location = IntArray(2)
            v.getLocationOnScreen(location);
            // x centers the popup over the anchor and y puts the popup's bottom edge at the
            // anchor's top. For example, an anchor at x=100 with width 200 and a popup of width
            // 300 gives 100 - (150 - 100) = 50, so both centers sit at 200.
            showAtLocation(
                v,
                Gravity.NO_GRAVITY,
                location[0] - (contentView.measuredWidth / 2 - v.width / 2),
                location[1] - contentView.measuredHeight
            )

        }

    }

    interface OnImageMenuListener {
        fun onCropClick()
        fun onReplaceClick()
    }
}
