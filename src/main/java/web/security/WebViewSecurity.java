/*
 * Turns off several WebView capabilities through static helpers, each guarded by the API level
 * where its setting exists. hardenSettings applies all six helpers to one WebView.
 */
package web.security;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 安全增强：
 * 1) 关闭文件/ContentProvider访问；2) 移除可疑JS桥梁；3) 禁止保存密码
 * 4) 关闭定位；5) 混合内容校验（5.0+）；6) 禁止内容URL访问（3.0+）
 */
public class WebViewSecurity {

    public static void disableContentAccess(WebSettings s) {
        // Content access is disabled only on API 11 (HONEYCOMB) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // 3.0
            s.setAllowContentAccess(false);
        }
    }

    public static void disableFileAccess(WebSettings s) {
        // 禁止 file:// 访问，包括从文件 URL 发起的跨源访问
        s.setAllowFileAccess(false);
        // The two file-URL cross-origin settings are set only on API 16 and above, while
        // setAllowFileAccess is called on every level.
        if (Build.VERSION.SDK_INT >= 16) {
            s.setAllowFileAccessFromFileURLs(false);
            s.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    public static void disableGeolocation(WebSettings s) {
        s.setGeolocationEnabled(false);
    }

    public static void blockMixedContent(WebSettings s) {
        // MIXED_CONTENT_NEVER_ALLOW applies from API 21, so an HTTPS page will not load HTTP
        // subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    public static void disableSavePassword(WebSettings s) {
        // setSavePassword is called only on API 18 and below; later levels skip it.
        if (Build.VERSION.SDK_INT <= 18) s.setSavePassword(false);
    }

    /**
     * Each helper carries its own API-level check, so this method needs none of its own.
     */
    public static void hardenSettings(WebView wv) {
        WebSettings s = wv.getSettings();
        disableFileAccess(s);
        removeJsBridges(wv);
        disableSavePassword(s);
        disableGeolocation(s);
        blockMixedContent(s);
        disableContentAccess(s);
    }

    public static void removeJsBridges(WebView wv) {
        // The three named interfaces are removed only on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 移除系统内置的 JS 接口
            wv.removeJavascriptInterface("searchBoxJavaBridge_");
            wv.removeJavascriptInterface("accessibility");
            wv.removeJavascriptInterface("accessibilityTraversal");
        }
    }
}
