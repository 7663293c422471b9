// Stand-in for the cretin auto-update library (model.DownloadInfo): the offered apk and its version.
package com.cretin.www.cretinautoupdatelibrary.model;

public class DownloadInfo {
    private String apkUrl;
    private long fileSize;
    private int prodVersionCode;
    private String prodVersionName;
    private int forceUpdateFlag;
    private String updateLog;

    public DownloadInfo setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadInfo setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DownloadInfo setProdVersionCode(int prodVersionCode) {
        this.prodVersionCode = prodVersionCode;
        return this;
    }

    public DownloadInfo setProdVersionName(String prodVersionName) {
        this.prodVersionName = prodVersionName;
        return this;
    }

    /** Non-zero: the dialog cannot be dismissed without updating. */
    public DownloadInfo setForceUpdateFlag(int forceUpdateFlag) {
        this.forceUpdateFlag = forceUpdateFlag;
        return this;
    }

    public DownloadInfo setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getProdVersionCode() {
        return prodVersionCode;
    }

    public String getProdVersionName() {
        return prodVersionName;
    }

    public int getForceUpdateFlag() {
        return forceUpdateFlag;
    }

    public String getUpdateLog() {
        return updateLog;
    }
}
