package com.renvanor.infoplay.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens. Each screen applies the theme, language and orientation from
 * the settings itself, so this adds nothing to AppCompatActivity.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
