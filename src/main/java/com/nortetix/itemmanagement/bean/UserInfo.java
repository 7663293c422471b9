/*
 * Parcelable logged-in user profile with token, device id, VIP level and expiry, and push
 * registration id. Parcelling covers thirteen of the fourteen fields in one fixed order; have_pwd
 * is not written, so an unparcelled UserInfo has have_pwd false.
 */
package com.nortetix.itemmanagement.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    public String user_id;
    public int first_house_id;
    public String mobile;
    public boolean have_pwd;
    public String token;
    public String device_id;
    public String nick_name;
    public int sex;
    public String birthday;
    public String portrait;
    public String portrait_object_key;
    public int vip_level;
    /**
     * Compared against the current time in seconds by App.isVipExpired().
     */
    public int vip_expiration_time;
    public String jpush_registration_id;

    /**
     * Reads in exactly the order writeToParcel writes; have_pwd is skipped on both sides.
     */
    public UserInfo(Parcel in) {
        user_id = in.readString();
        first_house_id = in.readInt();
        mobile = in.readString();
        token = in.readString();
        device_id = in.readString();
        nick_name = in.readString();
        sex = in.readInt();
        birthday = in.readString();
        portrait = in.readString();
        portrait_object_key = in.readString();
        vip_level = in.readInt();
        vip_expiration_time = in.readInt();
        jpush_registration_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeInt(first_house_id);
        dest.writeString(mobile);
        dest.writeString(token);
        dest.writeString(device_id);
        dest.writeString(nick_name);
        dest.writeInt(sex);
        dest.writeString(birthday);
        dest.writeString(portrait);
        dest.writeString(portrait_object_key);
        dest.writeInt(vip_level);
        dest.writeInt(vip_expiration_time);
        dest.writeString(jpush_registration_id);
    }

    /**
     * Builds an empty instance without a Parcel, with every field at its default.
     */
    public UserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds UserInfo from a Parcel through this public static field.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
