/*
 * Parses the update-check JSON into VersionInfo and copies its download URL, size, version code
 * and name, force flag and log into a DownloadInfo for the update library.
 */
package com.nortetix.itemmanagement.MZCretinAutoUpdate;

import app.http.HttpRequest;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateEntity;
import com.nortetix.itemmanagement.bean.VersionInfo;

/**
 * Turns the /checkUpdate reply (VersionInfo JSON) into the update library's DownloadInfo, the
 * same way UpdateManager.startUpdate fills it.
 */
public class UpdateModel implements UpdateEntity {

    @Override
    public DownloadInfo toDownloadInfo(String json) {
        VersionInfo versionInfo = HttpRequest.parseJson(json, VersionInfo.class);
        // replace drops every lowercase v, so "v1.2.0" becomes "1.2.0"; an uppercase V is kept.
        return new DownloadInfo().setApkUrl(versionInfo.downurl)
                .setFileSize(versionInfo.size)
                .setProdVersionCode(versionInfo.versionCode)
                .setProdVersionName(versionInfo.versionName.replace("v", ""))
                .setForceUpdateFlag(versionInfo.isForceUpdate)
                .setUpdateLog(versionInfo.updateLog);
    }
}
