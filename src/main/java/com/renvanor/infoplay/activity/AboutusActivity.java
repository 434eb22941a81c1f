/*
 * Shows the about screen. The theme and locale are applied, the layout is set and the screen event
 * is logged. The version line is then filled from the installed package's own info, and the OK
 * button finishes the activity.
 */
package com.renvanor.infoplay.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.utility.Utility;

/**
 * About us, from the Dashboard drawer: the app's name with its version name and code, as the
 * installed package reports them. OK goes back.
 */
public class AboutusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and locale come before setContentView, so the layout is inflated with them already
        // in effect.
        Utility.applyTheme(this);
        Utility.applyLocale(this);
        setContentView(R.layout.activity_aboutus);
        EventLogManager.getInstance().logEvent(4, getClass().getSimpleName());

        TextView txtVersion = (TextView) findViewById(R.id.txt_about_version);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The version name and code fill the two arguments of about_version; for example "2.1"
            // and 21 give both in one line.
            txtVersion.setText(getString(R.string.about_version, info.versionName, info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be looked up, the line is hidden rather than left
            // blank.
            txtVersion.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_about_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
