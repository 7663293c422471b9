package com.nortetix.zhengjzlibrary.activity;

/**
 * BaseActivity's contract for a screen that hosts AndroidX fragments.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
