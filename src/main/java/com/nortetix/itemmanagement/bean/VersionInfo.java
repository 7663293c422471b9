/*
 * Parcelable version description carrying the download URL, size, version code and name, a
 * force-update flag and an update message.
 */
package com.nortetix.itemmanagement.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe:版本信息bean
 */

public class VersionInfo implements Parcelable {
    public String downurl;//下载地址
    public int size;//下载大小
    public int versionCode;//代码版本号
    public String versionName;//代码版本名字
    /**
     * An int flag rather than a boolean, parcelled with writeInt.
     */
    public int isForceUpdate;//是否强制更新
    public String updateLog;//更新提示语

    /**
     * Reads all six fields in the order writeToParcel writes them; changing one side alone would
     * scramble the rest.
     */
    public VersionInfo(Parcel in) {
        downurl = in.readString();
        size = in.readInt();
        versionCode = in.readInt();
        versionName = in.readString();
        isForceUpdate = in.readInt();
        updateLog = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downurl);
        dest.writeInt(size);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeInt(isForceUpdate);
        dest.writeString(updateLog);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
