/*
 * Packs one type record into a Parcel and rebuilds it field for field from one. The record holds
 * an image key and URL, a quantity kept as text and a total price.
 */
package com.nortetix.itemmanagement.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Type implements Parcelable {
    public int id;
    public String name;
    public String img_object_key;
    public String img_url;
    public String goods_quantity;
    public double total_price;

    /**
     * Reads in exactly the order writeToParcel writes: an int, four strings, then the double. A
     * new field must go into both methods at the same position, or every later read shifts.
     */
    public Type(Parcel in) {
        id = in.readInt();
        name = in.readString();
        img_object_key = in.readString();
        img_url = in.readString();
        goods_quantity = in.readString();
        total_price = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(img_object_key);
        dest.writeString(img_url);
        dest.writeString(goods_quantity);
        dest.writeDouble(total_price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Type> CREATOR = new Creator<Type>() {
        @Override
        public Type createFromParcel(Parcel in) {
            return new Type(in);
        }

        @Override
        public Type[] newArray(int size) {
            return new Type[size];
        }
    };
}
