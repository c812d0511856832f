/*
 * A RelativeLayout that, once its XML children are inflated, appends two inflated views: a hidden
 * loading-more footer pinned to the bottom and a full-size status container. The footer's text,
 * container and progress views are kept in fields, but no method here shows or changes them.
 */
package com.template.list.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.template.list.R;

public class StatusLayout extends RelativeLayout {

    private View loadingMoreView;
    private View loadingProgressView;
    private TextView loadingText;

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The status container is added last, so it draws over the footer and the XML children.
        addLoadingView();
        addStatusContainer();
    }

    private void addLoadingView() {
        View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_more, null);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        loadingView.setVisibility(GONE);
        // Inflated without a parent, so the layout params are given here; GONE keeps the footer
        // from taking space until it is shown.
        addView(loadingView, getChildCount(), layoutParams);

        // Searched across the whole layout, so each lookup returns the first view with that id,
        // including views from XML.
        loadingText = findViewById(R.id.loading_text);
        loadingMoreView = findViewById(R.id.loading_more);
        loadingProgressView = findViewById(R.id.loading_progress);
    }

    private void addStatusContainer() {
        View statusContainer = LayoutInflater.from(getContext()).inflate(R.layout.layout_status_container, null);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(statusContainer, getChildCount(), layoutParams);
    }
}
