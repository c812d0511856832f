/*
 * Subclasses supply a layout id and override hooks. onCreate builds a vertical root with the
 * action bar on top and the layout below it, and sends the bar's back click to onNavigateBack. It
 * applies immersion settings before the data hooks run. When init() returns false, the screen ends
 * before any view exists and appActionbar stays null, so setTitleText and getAppActionbar belong
 * after a successful onCreate.
 */
package com.template.edit.videoeditor.base.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.template.edit.videoeditor.widget.AppActionbar;

/**
 * Base screen: an AppActionbar above getLayoutId(), then the hooks in order: onBeforeInit, init,
 * configureActionbar, setupImmersionBar, initActivity, initData, onAfterInit.
 */
public abstract class BaseActivityWrapper extends AppCompatActivity {
    /**
     * Simple name of the runtime subclass, so each screen logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    private AppActionbar appActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeInit();
        if (!init()) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        appActionbar = new AppActionbar(this);
        appActionbar.setOnBackClickListener(v -> onNavigateBack());
        root.addView(appActionbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated with root as parent only for its layout params, not attached. It is then added
        // with MATCH_PARENT height, so it fills the height left below the bar.
        root.addView(getLayoutInflater().inflate(getLayoutId(), root, false), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Runs after setContentView, so subclasses change a bar that is already in the layout.
        configureActionbar(appActionbar);

        ImmersionBar bar = ImmersionBar.with(this);
        setupImmersionBar(bar);
        // Applies whatever setupImmersionBar configured on the builder; the hook only sets
        // options.
        bar.init();

        initActivity(savedInstanceState);
        // initActivity finishes the screen when its intent lacks data
        if (isFinishing()) {
            return;
        }
        initData();
        onAfterInit();
    }

    protected abstract int getLayoutId();

    /** False stops the setup and closes the screen. */
    protected boolean init() {
        return true;
    }

    protected void configureActionbar(AppActionbar actionbar) {
    }

    protected void setupImmersionBar(ImmersionBar immersionBar) {
    }

    protected int getBarType() {
        return 0;
    }

    public void onBeforeInit() {
    }

    public void initActivity(Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void onAfterInit() {
    }

    public AppActionbar getAppActionbar() {
        return appActionbar;
    }

    public void setTitleText(String title) {
        appActionbar.setTitle(title);
    }

    protected void onNavigateBack() {
        finish();
    }
}
