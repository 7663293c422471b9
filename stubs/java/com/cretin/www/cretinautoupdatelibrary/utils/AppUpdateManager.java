// Stand-in for the cretin auto-update library (utils.AppUpdateManager): update dialog on the top activity and OkHttp apk download.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppUpdateManager {
    private static final String TAG = "AppUpdate";
    private static AppUpdateManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UpdateConfig config = new UpdateConfig();
    private Application application;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private AppUpdateInfoListener updateInfoListener;
    private AppDownloadListener downloadListener;
    private String failedUrl;

    private interface DownloadEvent {
        void send(AppDownloadListener listener);
    }

    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { topActivity = new WeakReference<>(activity); }
        public void onActivityStarted(Activity activity) { topActivity = new WeakReference<>(activity); }
        public void onActivityResumed(Activity activity) { topActivity = new WeakReference<>(activity); }
        public void onActivityPaused(Activity activity) { }
        public void onActivityStopped(Activity activity) { }
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        public void onActivityDestroyed(Activity activity) { if (topActivity.get() == activity) topActivity = new WeakReference<>(null); }
    };

    public static synchronized AppUpdateManager getInstance() {
        if (instance == null) instance = new AppUpdateManager();
        return instance;
    }

    public static void init(Application application, UpdateConfig config) {
        AppUpdateManager manager = getInstance();
        if (manager.application != application) application.registerActivityLifecycleCallbacks(manager.tracker);
        manager.application = application;
        manager.config = config;
    }

    public UpdateConfig getUpdateConfig() {
        return config;
    }

    public AppUpdateManager addAppUpdateInfoListener(AppUpdateInfoListener listener) {
        updateInfoListener = listener;
        return this;
    }

    public AppUpdateManager addAppDownloadListener(AppDownloadListener listener) {
        downloadListener = listener;
        return this;
    }

    /** With the JSON data source the text goes through the model; text that holds no update is shown in a message dialog. */
    public void checkUpdate(String json) {
        DownloadInfo info = null;
        // Only the JSON source type is parsed. With any other type the text is shown as it is in a
        // message dialog, whereas the library, with its URL source type, requests the update data
        // from that text as an address.
        if (config.getDataSourceType() == UpdateConfig.DATA_SOURCE_TYPE_JSON && config.getModelClass() != null) {
            info = config.getModelClass().toDownloadInfo(json);
        }
        if (info != null) {
            checkUpdate(info);
            return;
        }
        Activity activity = topActivity.get();
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(json).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /** Shows the update dialog when the offered version code is above the installed one. */
    public void checkUpdate(DownloadInfo info) {
        boolean latest = info.getProdVersionCode() <= installedVersionCode();
        if (updateInfoListener != null) updateInfoListener.isLatestVersion(latest);
        Activity activity = topActivity.get();
        if (latest || activity == null || activity.isFinishing()) {
            log("no dialog, latest=" + latest + ", activity=" + activity);
            return;
        }
        boolean force = info.getForceUpdateFlag() != 0;
        // A plain AlertDialog on the tracked activity, unlike the library, which opens its own
        // update dialog activity styled by uiThemeType.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(info.getProdVersionName())
                .setMessage(info.getUpdateLog()).setCancelable(!force)
                .setPositiveButton(android.R.string.ok, (d, w) -> download(info));
        if (config.getNotificationIconRes() != 0) builder.setIcon(config.getNotificationIconRes());
        if (!force) builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    private int installedVersionCode() {
        Context context = application != null ? application : topActivity.get();
        if (context == null) return 0;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void download(DownloadInfo info) {
        String url = info.getApkUrl();
        if (url != null && url.equals(failedUrl)) send(AppDownloadListener::reDownload);
        send(AppDownloadListener::downloadStart);
        Context context = application != null ? application : topActivity.get();
        File dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getCacheDir();
        File file = new File(dir, "update_" + info.getProdVersionCode() + ".apk");
        OkHttpClient client = config.getCustomDownloadConnectionCreator() != null
                ? config.getCustomDownloadConnectionCreator().create() : new OkHttpClient();
        // Downloads on a bare thread and posts no progress notification whatever showNotification
        // says, unlike the library, which can show download progress in a notification.
        new Thread(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                long total = body.contentLength() > 0 ? body.contentLength() : info.getFileSize();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n, last = -1;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                        if (progress != last) {
                            last = progress;
                            send(l -> l.downloadIng(progress));
                        }
                    }
                }
                failedUrl = null;
                send(l -> l.downloadComplete(file.getAbsolutePath()));
            } catch (Exception e) {
                file.delete();
                failedUrl = url;
                log("download failed: " + e);
                send(l -> l.downloadFail(e.getMessage() != null ? e.getMessage() : e.toString()));
            }
        }).start();
    }

    private void send(DownloadEvent event) {
        AppDownloadListener listener = downloadListener;
        if (listener != null) mainHandler.post(() -> event.send(listener));
    }

    private void log(String msg) {
        if (config.isDebug()) Log.d(TAG, msg);
    }
}
