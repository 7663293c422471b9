// Stand-in for the cretin auto-update library (model.UpdateConfig): update settings; the style-only ones are just kept.
package com.cretin.www.cretinautoupdatelibrary.model;

import com.cretin.www.cretinautoupdatelibrary.net.UpdateHttp;

public class UpdateConfig {
    /** checkUpdate(String) reads its text as the server's JSON, through the model. */
    public static final int DATA_SOURCE_TYPE_JSON = 12;

    /**
     * autoDownloadBackground, needFileMD5Check, showNotification and uiThemeType have no getter,
     * so this stub never acts on them; in the library, for example, needFileMD5Check makes it
     * verify the downloaded apk's MD5.
     */
    private boolean autoDownloadBackground;
    private UpdateHttp.ClientManager customDownloadConnectionCreator;
    private int dataSourceType;
    private boolean debug;
    private UpdateEntity modelClass;
    private boolean needFileMD5Check;
    private int notificationIconRes;
    private boolean showNotification;
    private int uiThemeType;

    public UpdateConfig setAutoDownloadBackground(boolean autoDownloadBackground) {
        this.autoDownloadBackground = autoDownloadBackground;
        return this;
    }

    public UpdateConfig setCustomDownloadConnectionCreator(UpdateHttp.ClientManager creator) {
        this.customDownloadConnectionCreator = creator;
        return this;
    }

    public UpdateConfig setDataSourceType(int dataSourceType) {
        this.dataSourceType = dataSourceType;
        return this;
    }

    public UpdateConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public UpdateConfig setModelClass(UpdateEntity modelClass) {
        this.modelClass = modelClass;
        return this;
    }

    public UpdateConfig setNeedFileMD5Check(boolean needFileMD5Check) {
        this.needFileMD5Check = needFileMD5Check;
        return this;
    }

    public UpdateConfig setNotificationIconRes(int notificationIconRes) {
        this.notificationIconRes = notificationIconRes;
        return this;
    }

    public UpdateConfig setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfig setUiThemeType(int uiThemeType) {
        this.uiThemeType = uiThemeType;
        return this;
    }

    public UpdateHttp.ClientManager getCustomDownloadConnectionCreator() {
        return customDownloadConnectionCreator;
    }

    public int getDataSourceType() {
        return dataSourceType;
    }

    public boolean isDebug() {
        return debug;
    }

    public UpdateEntity getModelClass() {
        return modelClass;
    }

    public int getNotificationIconRes() {
        return notificationIconRes;
    }
}
