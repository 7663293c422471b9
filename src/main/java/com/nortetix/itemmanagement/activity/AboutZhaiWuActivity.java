/*
 * Shows the about layout with the installed version name, read through AppInfoUtils, filled into
 * the about_version text.
 */
package com.nortetix.itemmanagement.activity;

import android.os.Bundle;
import android.widget.TextView;

import app.dialog.ActivityHelper;
import core.feature.lib.util.AppInfoUtils;

import com.nortetix.itemmanagement.R;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

/**
 * The app's name and installed version.
 */
public class AboutZhaiWuActivity extends BaseActivity {

    public TextView versionView;

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.activity_about);
        ActivityHelper.setup(this);
    }

    @Override
    public void initViews() {
        versionView = findViewById(R.id.tv_version);
    }

    @Override
    public void initialize() {
        // versionView must already have been found by initViews when this runs, or the call fails.
        versionView.setText(getString(R.string.about_version, AppInfoUtils.getVersionName(this)));
    }
}
