/*
 * Base for FragmentActivity screens. onCreate hands the saved state and the package name to the
 * content hook through onDataReceived. It then creates a ProgressDelegate that receives this
 * screen as its ActionProgressCallback. The callback's prepareViews and onMessage forward to
 * initViews and onTaskResult.
 */
package com.nortetix.zhengjzlibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortetix.zhengjzlibrary.app.BaseApplication;

import app.progress.ActionProgressCallback;
import app.progress.ProgressDelegate;
import app.progress.ProgressViews;

/**
 * Runs the content hook, then the views hook, then initialize(); events sent by any screen arrive
 * in onTaskResult.
 */
public abstract class BaseActivity extends FragmentActivity implements ActionProgressCallback {

    public ProgressDelegate delegate;

    public abstract void initContentView(Bundle savedInstanceState, String actionName);

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content hook runs before the delegate exists, so whatever it builds is already in
        // place when bindViews runs.
        onDataReceived(savedInstanceState, getPackageName());
        delegate = new ProgressDelegate(this, this);
        delegate.bindViews();
    }

    @Override
    public void onDataReceived(Bundle data, String actionName) {
        initContentView(data, actionName);
    }

    @Override
    public void prepareViews() {
        initViews();
    }

    @Override
    public void onMessage(int code, Bundle data) {
        onTaskResult(code, data);
    }

    public void onTaskResult(int code, Bundle data) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // delegate is still null if onCreate stopped before creating it.
        if (delegate != null) {
            delegate.release();
        }
    }

    public void showProgress() {
        delegate.show();
    }

    public void hideProgress() {
        delegate.hide();
    }

    /**
     * Starts from the given context, which need not be this screen. A null extras bundle leaves
     * the intent without extras.
     */
    public void openActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    public void sendEvent(int code) {
        ProgressViews.sendBroadcast(this, code, null);
    }

    public void finishAllPages() {
        ((BaseApplication) getApplication()).finishAllActivities();
    }
}
