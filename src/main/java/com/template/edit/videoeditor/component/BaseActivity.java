/*
 * Adds nothing to AppCompatActivity; subclasses get its behavior unchanged.
 */
package com.template.edit.videoeditor.component;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
