/*
 * Shows the privacy-policy page in a WebView with a progress bar. initialize sets the page
 * address, and configureWebView applies settings, installs the chrome and view clients and loads
 * the address through AppConfig.resolve. The chrome client drives the progress bar and swaps the
 * WebView for a full-screen view and back, while the view client keeps http and https navigation
 * inside the WebView. Back steps through WebView history before leaving, and pause and resume are
 * passed on to the WebView.
 */
package com.nortetix.itemmanagement.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.dialog.ActivityHelper;
import core.framework.app.config.AppConfig;

import com.nortetix.itemmanagement.R;
import com.nortetix.zhengjzlibrary.activity.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {

    public WebView webView;
    public ProgressBar progressBar;
    public String pageUrl;
    /**
     * Serves the progress and full-screen callbacks; the anonymous class keeps the full-screen
     * view and its callback in its own fields.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        public View customView = null;
        public CustomViewCallback customViewCallback = null;

        @Override
        public void onHideCustomView() {
            // Restores the layout only while a full-screen view is held: the callback is told
            // first, then the full-screen view is removed and the WebView put back in the same
            // parent.
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                // 移除全屏视图，恢复webview
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
                customView = null;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 100 hides the bar; any other value shows it again if hidden and sets it, so 40 shows
            // a 40 percent bar.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (View.GONE == progressBar.getVisibility()) progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // If a callback is already held, the new view is not shown; the old callback is told
            // it was hidden and cleared instead.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            // 用全屏视图替换webview
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
            chromeClient = this;
        }
    };

    @Override
    public void initContentView(Bundle savedInstanceState, String actionName) {
        setContentView(R.layout.ac_common_web);
        ActivityHelper.setup(this);
    }

    @Override
    public void initialize() {
        // Passed through AppConfig.resolve before loading in configureWebView.
        this.pageUrl = "http://www.protocol-host.example" + "/static/protocol/ZhaiWuPrivacyPolicy.html";
        this.configureWebView();
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pb);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回键，如果webview能返回那么就返回，否则activity返回
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // 返回webview上一页
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity; onResume below resumes it.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes what onPause paused when the screen comes back to the front.
        webView.onResume();
    }

    public boolean isHttpUrl(String s) {
        return s.startsWith("http:") || s.startsWith("https:");
    }

    public final void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setSaveFormData(true);//保存表单数据
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // Later settings win, so the layout algorithm in effect is TEXT_AUTOSIZING.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in every case means the WebView never navigates on its own: http
                // and https pages are loaded here, and any other scheme is dropped.
                if (isHttpUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.loadUrl(AppConfig.resolve(this.pageUrl));
    }

}
