/*
 * Sets up and drives the auto-update library's AppUpdateManager. init builds an UpdateConfig with
 * an OkHttp client using 30-second timeouts and the app's UpdateModel, stores the Application in a
 * static field, and passes both to AppUpdateManager.init. showUpdateLog hands a raw version JSON
 * string to checkUpdate, while startUpdate builds a DownloadInfo from a VersionInfo and hands that
 * over instead. Before calling checkUpdate, both methods re-set the theme and the data source type
 * on AppUpdateManager's update config and register listeners.
 */
package app.update;

import android.app.Application;


import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.cretin.www.cretinautoupdatelibrary.net.UpdateHttp;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateManager;
import com.nortetix.itemmanagement.MZCretinAutoUpdate.UpdateModel;
import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.bean.VersionInfo;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class UpdateManager {

    /**
     * Holds the lazily created instance; it is public and static, so any class can read or replace
     * it.
     */
    public static UpdateManager instance;
    public static Application application;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * versionJson must be non-null or replace throws. A backslash followed by n in the text becomes
     * a real line break.
     */
    public void showUpdateLog(String versionJson) {
        // Theme 310 matches init and startUpdate, but this method sets data source type 12 while
        // startUpdate sets 10. Each method sets its own value before calling checkUpdate.
        AppUpdateManager.getInstance().getUpdateConfig().setUiThemeType(310);
        AppUpdateManager.getInstance().getUpdateConfig().setDataSourceType(12);
        AppUpdateManager.getInstance().addAppUpdateInfoListener(new AppUpdateInfoListener() {
            @Override
            public void isLatestVersion(boolean isLatest) {

            }
        })
                .checkUpdate(versionJson.replace("\\n", "\n"));
    }

    /**
     * versionName and updateLog must be non-null, because replace is called on both.
     */
    public void startUpdate(VersionInfo versionInfo) {
        DownloadInfo downloadInfo = new DownloadInfo();
        // replace removes every 'v' in the name, so "v1.2.0" becomes "1.2.0". In the update log,
        // each backslash-n pair becomes a real line break.
        downloadInfo.setApkUrl(versionInfo.downurl)
                .setFileSize(versionInfo.size)
                .setProdVersionCode(versionInfo.versionCode)
                .setProdVersionName(versionInfo.versionName.replace("v", ""))
                .setForceUpdateFlag(versionInfo.isForceUpdate)
                .setUpdateLog(versionInfo.updateLog.replace("\\n", "\n"));
        // These calls run on every update, and 310 is the same value passed to setUiThemeType in init.
        AppUpdateManager.getInstance().getUpdateConfig().setUiThemeType(310);
        // MD5 checking of the downloaded file is turned off, background auto-download is off and a
        // notification is shown.
        AppUpdateManager.getInstance().getUpdateConfig().setNeedFileMD5Check(false);
        AppUpdateManager.getInstance().getUpdateConfig().setDataSourceType(10);
        AppUpdateManager.getInstance().getUpdateConfig().setAutoDownloadBackground(false);
        AppUpdateManager.getInstance().getUpdateConfig().setShowNotification(true);
        // Listeners are added on each call to startUpdate. checkUpdate then receives the
        // DownloadInfo built above rather than a JSON string.
        AppUpdateManager.getInstance().addAppUpdateInfoListener(new AppUpdateInfoListener() {
                    @Override
                    public void isLatestVersion(boolean isLatest) {
                        String msg = "isLatest:" + isLatest;
                    }
                })
                .addAppDownloadListener(new AppDownloadListener() {
                    @Override
                    public void downloadStart() {
                    }

                    @Override
                    public void downloadFail(String msg) {
                        // 返回消息
                        String msg1 = "msg:" + msg;
                    }

                    @Override
                    public void pause() {
                    }

                    @Override
                    public void downloadIng(int progress) {
                        // 下载进度
                        String msg = "progress:" + progress;
                    }

                    @Override
                    public void reDownload() {
                    }

                    @Override
                    public void downloadComplete(String pathFile) {
                        // 下载文件路径
                        String msg = "path:" + pathFile;
                    }
                })
                .checkUpdate(downloadInfo);
    }

    public void init(Application app) {
        // Assigned first because this static field is passed to init below.
        application = app;
        // Connect, read and write timeouts are each 30000 ms (30 s), and OkHttp retries when a
        // connection fails.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true);
        UpdateConfig config = new UpdateConfig();
        // Downloads go through the client built above, wrapped in UpdateHttp.ClientManager, and
        // UpdateModel is set as the model class.
        config.setDebug(true)
                .setShowNotification(true)
                .setNotificationIconRes(R.mipmap.ic_launcher)
                .setUiThemeType(310)
                .setAutoDownloadBackground(false)
                .setCustomDownloadConnectionCreator(new UpdateHttp.ClientManager(clientBuilder))
                .setModelClass(new UpdateModel());
        AppUpdateManager.init(application, config);
    }


}
