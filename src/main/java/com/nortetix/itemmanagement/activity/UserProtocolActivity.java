/*
 * Shows the user agreement page in a WebView, with a progress bar that follows page loading and
 * support for page content going fullscreen. initialize() builds the page address, and
 * initWebView() configures the WebView and loads the address after passing it through
 * AppConfig.resolve. The WebView is paused and resumed along with the activity.
 */
package com.nortetix.itemmanagement.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.dialog.ActivityHelper;
import core.framework.app.config.AppConfig;

import com.nortetix.itemmanagement.R;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

public class UserProtocolActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private String url;

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.user_protocol);
        ActivityHelper.setup(this);
    }

    @Override
    public void initialize() {
        // Only stored here; initWebView() resolves it through AppConfig before loading.
        url = "https://www.appserver.example" + "/static/protocol/ZhaiWuUserProtocol.html";
        initWebView();
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.wv);
        progressBar = findViewById(R.id.pb);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes what onPause paused when the screen comes back to the front.
        webView.onResume();
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        //不显示webView缩放按钮
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);
        //保存密码数据
        webView.getSettings().setSavePassword(true);
        //保存表单数据
        webView.getSettings().setSaveFormData(true);
        //启用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        //启用地理定位
        webView.getSettings().setGeolocationEnabled(true);

        webView.setWebChromeClient(webChromeClient);

        // Loads whatever AppConfig.resolve returns for the built address.
        webView.loadUrl(AppConfig.resolve(url));
    }

    /**
     * Keeps the fullscreen view and its callback between onShowCustomView and onHideCustomView.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        private View customView = null;
        private WebChromeClient.CustomViewCallback customViewCallback = null;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value shows it again if it was hidden and sets its
            // progress, so each new load brings it back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);//更新进度
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // While an earlier fullscreen callback is still held, a new request ends that view
            // through the callback and returns without showing the new one.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }

            // 用全屏视图替换WebView
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);

            customView = view;
            customViewCallback = callback;
            webChromeClient = this;
        }

        @Override
        public void onHideCustomView() {
            // Puts the WebView back into the parent the custom view was added to. With no custom
            // view shown, nothing happens.
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
                customView = null;
            }
        }
    };
}
