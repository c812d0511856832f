/*
 * Shows a single-action popup above an anchor view the moment it is constructed: it inflates the
 * layout, sizes the window to its content, wires the click, measures the content, then shows it. A
 * tap anywhere on the root view calls onItemClick on whatever listener is set at that moment and
 * dismisses the window.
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
import com.template.util.DensityUtils

class RecordMenuWindow(context: Context?, v: View) :
    PopupWindow(context) {
    public var listener: OnRecordMenuListener? = null

    init {
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.ve_record_pop_window, null, false)
        contentView.apply {
            setContentView(this)
            this@RecordMenuWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
            this@RecordMenuWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
            this@RecordMenuWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val root: View =
                contentView.findViewById<View>(R.id.pop_window_root)!!
            root.setOnClickListener {
                listener?.onItemClick()
                this@RecordMenuWindow.dismiss()
            }


            // This gives the natural content size, which the position offsets below depend on.
            contentView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val location = IntArray(2)
            v.getLocationOnScreen(location);
            // The popup is centered horizontally over the anchor and sits above it, lifted by the
            // extra DensityUtils.dip2px(6f) so that a gap is left between the popup's bottom and
            // the anchor's top.
            showAtLocation(
                v,
                Gravity.NO_GRAVITY,
                location[0] - (contentView.measuredWidth / 2 - v.width / 2),
                location[1] - contentView.measuredHeight - DensityUtils.dip2px(6f)
            )
        }
    }

    interface OnRecordMenuListener {
        fun onItemClick()
    }
}
