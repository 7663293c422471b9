/*
 * Application subclass holding process-wide state: a static instance, the default Display, the
 * cached UserInfo, the push request and a device id. initialize() stores the instance, starts the
 * libraries and database, then sets up the display and the push request; initJPush() runs
 * separately to start JPush, Bugly and UpdateManager. Login state goes through PrefsManager:
 * saveLoginInfo writes credentials and the user JSON and caches the object, clearSession blanks
 * them, and getUserInfo and getAppDeviceId reload from prefs whenever their cached field is null
 * or empty.
 */
package com.nortetix.itemmanagement.app;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import core.framework.app.config.AppConfig;
import app.api.request.ManufacturerPushRequest;
import app.storage.DatabaseManager;
import app.storage.PrefsManager;
import app.update.UpdateManager;
import core.framework.lib.common.LibraryManager;

import cn.jpush.android.api.JPushInterface;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.bean.UserInfo;
import com.nortetix.zhengjzlibrary.app.BaseApplication;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

/**
 * 应用的Application
 */

public class App extends BaseApplication {
    /**
     * Set by initialize() and handed out by getInstance().
     */
    public static App instance;
    public Display display;
    public UserInfo userInfo;
    public ManufacturerPushRequest manufacturerPushRequest;
    public String deviceId;


    /**
     * Returns the object stored by initialize(); only when nothing is stored yet does it construct
     * a new App and keep it.
     */
    public static App getInstance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    @Override
    public boolean isDebug() {
        return AppConfig.debug;
    }

    /**
     * Order matters: instance is set first, and storage is set up before the display and the
     * manufacturer push request.
     */
    @Override
    public void initialize() {
        instance = this;
        LibraryManager.with(this).init(getApplicationContext());
        new DatabaseManager(getApplicationContext());
        initDisplay();
        initManufacturerPushRequest();
    }

    /**
     * Both callbacks are empty, so the outcome of saveManufacturerPushInfo is not acted on here.
     */
    public final void initManufacturerPushRequest() {
        manufacturerPushRequest = new ManufacturerPushRequest(this, new ManufacturerPushRequest.ManufacturerPushCallback() {
            @Override
            public void onError(int code, String msg, String rawJson) {
            }

            @Override
            public void onSuccess(String rawJson) {
            }
        });
    }

    /**
     * Needs initManufacturerPushRequest() to have run, or manufacturerPushRequest is null.
     */
    public void sendMessage(String userId, String manufacturerPushInfo) {
        manufacturerPushRequest.saveManufacturerPushInfo(userId,manufacturerPushInfo);
    }

    /**
     * 初始化bugly
     */
    public final void initBugly() {
        // 设置是否开启自动检查更新的功能（可选）
        Beta.autoInit = true;
        // 设置是否自动检查更新开关
        Beta.autoCheckUpgrade = true;
        // 设置自动检查更新的间隔时间，单位为ms（可选）
        Beta.upgradeCheckPeriod = 4 * 60 * 60 * 1000;
        // 设置延迟初始化的时间，单位为ms（可选）
        Beta.initDelay = 1 * 1000;
        // 设置更新界面大图通栏的资源ID（可选）
        Beta.largeIconId = R.mipmap.ic_launcher;
        // 设置更新界面小图标（可选）
        Beta.smallIconId = R.mipmap.ic_launcher;
        // 设置更新界面背景图（可选）
        Beta.defaultBannerId = R.mipmap.ic_launcher;
        // 设置sd卡的Download为更新资源保存目录
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        //设置是否显示通知（可选）
        Beta.showInterruptedStrategy=true;

        // Runs after every Beta setting above so the upgrade module starts with them; the check
        // period is 4*60*60*1000 = 14,400,000 ms, four hours, and the start delay 1,000 ms.
        Bugly.init(getApplicationContext(), "BUGLY_APP_ID", true);
    }

    public final void initDisplay() {
        // Fetched once; later calls keep the first Display.
        if (display == null) {
            display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        }
    }

    /**
     * initialize() does not call this, so the caller decides when push, Bugly and UpdateManager
     * start, in that order.
     */
    public void initJPush() {
        // Debug mode is switched on before init so it applies from the start.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
        initBugly();
        // Started last, after Bugly's upgrade settings are in place.
        UpdateManager.getInstance().init(this);
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public void setUserInfo(UserInfo ui) {
        userInfo = ui;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        androidx.multidex.MultiDex.install(this);
    }

    public void saveLoginInfo(String mobile, String pwd, UserInfo userInfo, String uiStr) {
        // The persisted JSON string and the in-memory object are separate inputs, so callers pass
        // both for the same user; getUserInfo reloads from the string once the field is cleared.
        PrefsManager.getInstance().saveUserPwd(pwd);
        PrefsManager.getInstance().saveLoginName(mobile);
        PrefsManager.getInstance().saveUserInfo(uiStr);
        setUserInfo(userInfo);
    }

    public void clearSession() {
        PrefsManager.getInstance().saveUserPwd("");
        PrefsManager.getInstance().saveLoginName("");
        PrefsManager.getInstance().saveUserInfo("");
        // The auth token is blanked here too, though saveLoginInfo does not write it.
        PrefsManager.getInstance().saveAuthToken("");
        // With the field null, the next getUserInfo() reads PrefsManager again.
        setUserInfo(null);

    }

    public String getAppDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = PrefsManager.getInstance().getDeviceId();
        }
        return deviceId;
    }

    public UserInfo getUserInfo() {
        // Lazy reload: a null field is refilled from PrefsManager on first read after start-up or
        // clearSession.
        if (userInfo == null) {
            userInfo = PrefsManager.getInstance().getUserInfo();
        }
        return userInfo;
    }

    public boolean isVipExpired() {
        // Current time in whole seconds; the comparison is strict, so expiration 1001 at now 1001
        // is not expired, at now 1002 it is.
        int netTime = (int) (System.currentTimeMillis() / 1000);
        return getUserInfo().vip_expiration_time < netTime;
    }

}
