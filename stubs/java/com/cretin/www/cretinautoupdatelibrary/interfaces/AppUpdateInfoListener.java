// Stand-in for the cretin auto-update library (interfaces.AppUpdateInfoListener): told whether the offered version is already installed.
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppUpdateInfoListener {
    void isLatestVersion(boolean isLatest);
}
