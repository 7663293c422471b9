/*
 * Parcelable storage point: id, name, house id, image key and URL, goods quantity and total price.
 * The Parcel constructor and writeToParcel handle all seven fields in one order.
 */
package com.nortetix.itemmanagement.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StoragePoint implements Parcelable {
    public int id;
    public String name;
    public String house_id;
    public String img_object_key;
    public String img_url;
    public String goods_quantity;
    public String total_price;


    public StoragePoint(Parcel in) {
        id = in.readInt();
        name = in.readString();
        house_id = in.readString();
        // img_url is read before img_object_key, the reverse of the field declarations, matching
        // the write order.
        img_url = in.readString();
        img_object_key = in.readString();
        goods_quantity = in.readString();
        total_price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(house_id);
        // Kept in the same order as the constructor's reads, so the two must change together.
        dest.writeString(img_url);
        dest.writeString(img_object_key);
        dest.writeString(goods_quantity);
        dest.writeString(total_price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoragePoint> CREATOR = new Creator<StoragePoint>() {
        @Override
        public StoragePoint createFromParcel(Parcel in) {
            return new StoragePoint(in);
        }

        @Override
        public StoragePoint[] newArray(int size) {
            return new StoragePoint[size];
        }
    };
}
