/*
 * Settings screen reached through the ARouter path /app/settingpath, which hosts SettingFragment
 * in the content_fl container. The overrides supply the layout, status bar colour and bar type.
 * initActivity adds the fragment and sets the action bar title. Activity results are passed on to
 * that fragment.
 */
package com.template.video.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.barlibrary.ImmersionBar;
import com.template.edit.videoeditor.base.app.BaseActivityWrapper;
import com.template.edit.videoeditor.widget.AppActionbar;
import com.template.video.R;

@Route(path = "/app/settingpath")
public class SettingActivity extends BaseActivityWrapper {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so routed fields are injected before any setup the base
        // class does there.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void configureActionbar(AppActionbar actionbar) {
        super.configureActionbar(actionbar);
    }

    @Override
    protected void setupImmersionBar(ImmersionBar immersionBar) {
        // Below API 23 (M) the white is replaced by the half-transparent colour resource; on M and
        // later the status bar stays white.
        immersionBar.statusBarColor("#FFFFFF");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.statusBarColor(R.color.color_status_bar_half_transparent);
        }
    }

    @Override
    protected int getBarType() {
        return 36;
    }

    @Override
    protected boolean init() {
        return true;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and replacing it again would discard the restored fragment's state.
        if (savedInstanceState == null) {
            SettingFragment settingFragment = SettingFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.content_fl, settingFragment, SettingFragment.class.getSimpleName());
            transaction.commit();
        }

        // The title is set on every creation, including after a restore.
        getAppActionbar().setTitle(getResources().getString(R.string.main_setting_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bi_me_activity;
    }


    @Override
    public void onBeforeInit() {

    }

    @Override
    public void onAfterInit() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment in content_fl only if it is a SettingFragment, after super
        // has handled them.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_fl);
        if(fragment instanceof SettingFragment){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


}
