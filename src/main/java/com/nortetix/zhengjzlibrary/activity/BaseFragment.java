/*
 * Base for AndroidX fragments. onCreateView passes the fragment's class name as the action name to
 * the content hook. onViewCreated then builds a ProgressDelegate for the new view, and
 * onDestroyView releases it, so each inflated view gets its own delegate. The callback methods
 * forward to initViews and parseResult. The other helpers start screens, finish the host activity
 * and send events through ProgressViews.
 */
package com.nortetix.zhengjzlibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nortetix.zhengjzlibrary.app.BaseApplication;

import app.progress.ProgressDelegate;
import app.progress.ProgressViews;
import app.progress.ViewProgressCallback;

/**
 * Inflates through the content hook, then runs the views hook and initialize() once the view
 * exists; events sent by any screen arrive in parseResult.
 */
public abstract class BaseFragment extends Fragment implements ViewProgressCallback {

    public ProgressDelegate delegate;

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String actionName);

    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState, getClass().getName());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String actionName) {
        return createContentView(inflater, container, savedInstanceState, actionName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delegate = new ProgressDelegate(this, this);
        delegate.bindViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (delegate != null) {
            delegate.release();
        }
    }

    @Override
    public void prepareViews() {
        initViews();
    }

    @Override
    public void onMessage(int code, Bundle data) {
        parseResult(code, data);
    }

    public void parseResult(int code, Bundle data) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    public void openActivity(Context context, Class<?> cls, Bundle extras) {
        startActivity(buildIntent(context, cls, extras));
    }

    public void openActivityForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        // activity serves only as the intent's context. The fragment itself starts the screen, so
        // the result returns to this fragment.
        startActivityForResult(buildIntent(activity, cls, extras), requestCode);
    }

    private Intent buildIntent(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public void finishActivity() {
        // getActivity() is null once the fragment is detached.
        getActivity().finish();
    }

    public void finishAllPages() {
        ((BaseApplication) getActivity().getApplication()).finishAllActivities();
    }

    public void sendEvent(int code) {
        ProgressViews.sendBroadcast(getActivity(), code, null);
    }
}
