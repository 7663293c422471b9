/*
 * Gives an AppCompatActivity the same start-up order as BaseActivity. onDataReceived runs first
 * with the saved state and package name. A ProgressDelegate bound to this screen is then created
 * and released in onDestroy.
 */
package com.nortetix.zhengjzlibrary.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.progress.ActionProgressCallback;
import app.progress.ProgressDelegate;

/**
 * The AppCompat form of BaseActivity's contract.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity implements ActionProgressCallback {

    public ProgressDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onDataReceived(savedInstanceState, getPackageName());
        delegate = new ProgressDelegate(this, this);
        delegate.bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.release();
    }

    /**
     * Valid only after onCreate has assigned delegate.
     */
    public void showProgress() {
        delegate.show();
    }

    public void hideProgress() {
        delegate.hide();
    }
}
