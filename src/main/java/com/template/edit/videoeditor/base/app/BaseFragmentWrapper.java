/*
 * Wraps each subclass layout in a FrameLayout whose last child is a centered ProgressBar, so
 * showLoading draws the spinner above the content. The setup hooks run from onActivityCreated, and
 * releaseResources runs from onDestroy. loadingView exists only after onCreateView, so showLoading
 * and hideLoading must come after it.
 */
package com.template.edit.videoeditor.base.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Base fragment: getLayoutId() inside a frame that also holds the loading spinner. The hooks
 * initView, initData, initListener run once the host activity's content exists.
 */
public abstract class BaseFragmentWrapper extends Fragment {
    private ProgressBar loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Attaches the inflated layout to root right away, so the spinner added next is drawn on
        // top of it.
        inflater.inflate(getLayoutId(), root);
        loadingView = new ProgressBar(inflater.getContext());
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    public <T extends View> T findView(int id) {
        // Works only between onCreateView and onDestroyView, while getView() returns the root.
        return getView().findViewById(id);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public boolean isActive() {
        // Lets late callbacks tell whether the fragment can still use its activity.
        return isAdded() && !isDetached() && getActivity() != null;
    }

    /** True when the fragment handled back itself. */
    public boolean onBackPressed() {
        return false;
    }

    protected void releaseResources() {
    }
}
