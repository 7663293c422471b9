/*
 * Packs an id and a name into a Parcel and rebuilds a From from one. The constructor and
 * writeToParcel must handle the same two fields in the same order.
 */
package com.nortetix.itemmanagement.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class From implements Parcelable {
    public int id;
    public String name;

    public From(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int before the string. A change in either direction must be mirrored in the
        // constructor.
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<From> CREATOR = new Creator<From>() {
        @Override
        public From createFromParcel(Parcel in) {
            return new From(in);
        }

        @Override
        public From[] newArray(int size) {
            return new From[size];
        }
    };
}
