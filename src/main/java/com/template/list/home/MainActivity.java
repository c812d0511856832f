/*
 * Inflates the main layout and sends a tap on the settings button through the router by path. The
 * settings screen is found at runtime, not by class.
 */
package com.template.list.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.template.list.R;

/**
 * The launcher: a home screen whose one button opens the settings route.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_setting_btn).setOnClickListener(
                v -> ARouter.getInstance().build("/app/settingpath").navigation());
    }
}
