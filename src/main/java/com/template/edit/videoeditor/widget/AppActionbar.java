/*
 * Builds a white horizontal bar from the app_actionbar layout, then looks up the back view, title
 * and right-hand container by id. The layout must contain those three ids, or the fields stay
 * null. Hosts change the bar through setters, and addRightText appends text buttons to the right
 * area in call order.
 */
package com.template.edit.videoeditor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.template.edit.R;
import com.template.util.DimenConverter;

/** The bar on top of BaseActivityWrapper screens: back, title and a right-hand menu area. */
public class AppActionbar extends LinearLayout {
    private final TextView backView;
    private final TextView titleTv;
    private final LinearLayout right1Layout;

    public AppActionbar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        LayoutInflater.from(context).inflate(R.layout.app_actionbar, this);
        backView = findViewById(R.id.actionbar_back);
        titleTv = findViewById(R.id.actionbar_title);
        right1Layout = findViewById(R.id.actionbar_right1);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMenuVisible(boolean visible) {
        right1Layout.setVisibility(visible ? VISIBLE : GONE);
    }

    public LinearLayout getRight1Layout() {
        return right1Layout;
    }

    public void addRightText(String text, View.OnClickListener listener) {
        TextView tv = new TextView(getContext());
        int pad = DimenConverter.dip2px(getContext(), 12);
        tv.setPadding(pad, 0, pad, 0);
        tv.setGravity(Gravity.CENTER);
        // Copies the title's color at call time, so a title recolored before this call gets
        // matching buttons; later title color changes are not carried over.
        tv.setTextColor(titleTv.getCurrentTextColor());
        // Fixed at 16 sp, independent of the title's size.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(text);
        tv.setOnClickListener(listener);
        // MATCH_PARENT height makes the whole strip tappable, and each call adds another button
        // after the earlier ones.
        right1Layout.addView(tv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
