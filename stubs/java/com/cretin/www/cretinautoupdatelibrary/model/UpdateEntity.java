// Stand-in for the cretin auto-update library (model.UpdateEntity): the app's model that turns its server's update JSON into a DownloadInfo.
package com.cretin.www.cretinautoupdatelibrary.model;

public interface UpdateEntity {
    /** Returns null when the text holds no update. */
    DownloadInfo toDownloadInfo(String json);
}
