// Stand-in for the cretin auto-update library (interfaces.AppDownloadListener): apk download events.
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppDownloadListener {
    void downloadStart();

    void downloadFail(String msg);

    /** Not sent by this stand-in: it has no pause control. */
    void pause();

    void downloadIng(int progress);

    /** Sent before downloadStart when the same apk URL failed last time. */
    void reDownload();

    void downloadComplete(String path);
}
