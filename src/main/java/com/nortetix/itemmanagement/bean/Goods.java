/*
 * Parcelable goods record covering location, type, source, brand, purchase and reminder settings,
 * plus images. The Parcel constructor and writeToParcel handle the same 45 fields in the same
 * order; all_imgs is not written or read, so an unparcelled Goods has all_imgs null. Adding a
 * field means adding it to both methods at the same position.
 */
package com.nortetix.itemmanagement.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Goods implements Parcelable {

    /**
     * Ids of linked records are ints, while their display names (house, storage_point, type, from,
     * brand) are strings beside them.
     */
    public int id;
    public String user_id;
    public String name;
    public String house;
    public int house_id;
    public String storage_point;
    public int storage_point_id;
    public String type;
    public int type_id;
    public int quantity;
    public String unit;
    public String from;
    public int from_id;
    public String price;
    public String brand;
    public int brand_id;
    public String model;
    public String capacity;
    public String remarks;
    public int is_collect;
    public int is_editable;
    /**
     * buy_time, expiration_time, warranty_time and custom_remind_time are ints, whereas
     * create_time and update_time below are strings.
     */
    public int buy_time;
    public int expiration_time;
    public int is_overdue_reminder;
    /**
     * Expiration, warranty and custom reminders each carry the same five advance_days fields,
     * suffixed 0, 1, 3, 7 and 30.
     */
    public int expiration_advance_days_0;
    public int expiration_advance_days_1;
    public int expiration_advance_days_3;
    public int expiration_advance_days_7;
    public int expiration_advance_days_30;
    public int warranty_time;
    public int is_warranty_reminder;
    public int warranty_advance_days_0;
    public int warranty_advance_days_1;
    public int warranty_advance_days_3;
    public int warranty_advance_days_7;
    public int warranty_advance_days_30;
    public int custom_remind_time;
    public String custom_remind_matter;
    public int custom_advance_days_0;
    public int custom_advance_days_1;
    public int custom_advance_days_3;
    public int custom_advance_days_7;
    public int custom_advance_days_30;
    public String create_time;
    public String update_time;
    public List<GoodsImage> all_imgs;


    /**
     * Reads in exactly the order writeToParcel writes; a shift by one would put an int where a
     * string is expected and scramble every later field.
     */
    public Goods(Parcel in) {
        id = in.readInt();
        user_id = in.readString();
        name = in.readString();
        house = in.readString();
        house_id = in.readInt();
        storage_point = in.readString();
        storage_point_id = in.readInt();
        type = in.readString();
        type_id = in.readInt();
        quantity = in.readInt();
        unit = in.readString();
        from = in.readString();
        from_id = in.readInt();
        price = in.readString();
        brand = in.readString();
        brand_id = in.readInt();
        model = in.readString();
        capacity = in.readString();
        remarks = in.readString();
        is_collect = in.readInt();
        is_editable = in.readInt();
        buy_time = in.readInt();
        expiration_time = in.readInt();
        is_overdue_reminder = in.readInt();
        expiration_advance_days_0 = in.readInt();
        expiration_advance_days_1 = in.readInt();
        expiration_advance_days_3 = in.readInt();
        expiration_advance_days_7 = in.readInt();
        expiration_advance_days_30 = in.readInt();
        warranty_time = in.readInt();
        is_warranty_reminder = in.readInt();
        warranty_advance_days_0 = in.readInt();
        warranty_advance_days_1 = in.readInt();
        warranty_advance_days_3 = in.readInt();
        warranty_advance_days_7 = in.readInt();
        warranty_advance_days_30 = in.readInt();
        custom_remind_time = in.readInt();
        custom_remind_matter = in.readString();
        custom_advance_days_0 = in.readInt();
        custom_advance_days_1 = in.readInt();
        custom_advance_days_3 = in.readInt();
        custom_advance_days_7 = in.readInt();
        custom_advance_days_30 = in.readInt();
        create_time = in.readString();
        update_time = in.readString();
    }

    /**
     * Writes 45 of the 46 fields, all but all_imgs, in the order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(user_id);
        dest.writeString(name);
        dest.writeString(house);
        dest.writeInt(house_id);
        dest.writeString(storage_point);
        dest.writeInt(storage_point_id);
        dest.writeString(type);
        dest.writeInt(type_id);
        dest.writeInt(quantity);
        dest.writeString(unit);
        dest.writeString(from);
        dest.writeInt(from_id);
        dest.writeString(price);
        dest.writeString(brand);
        dest.writeInt(brand_id);
        dest.writeString(model);
        dest.writeString(capacity);
        dest.writeString(remarks);
        dest.writeInt(is_collect);
        dest.writeInt(is_editable);
        dest.writeInt(buy_time);
        dest.writeInt(expiration_time);
        dest.writeInt(is_overdue_reminder);
        dest.writeInt(expiration_advance_days_0);
        dest.writeInt(expiration_advance_days_1);
        dest.writeInt(expiration_advance_days_3);
        dest.writeInt(expiration_advance_days_7);
        dest.writeInt(expiration_advance_days_30);
        dest.writeInt(warranty_time);
        dest.writeInt(is_warranty_reminder);
        dest.writeInt(warranty_advance_days_0);
        dest.writeInt(warranty_advance_days_1);
        dest.writeInt(warranty_advance_days_3);
        dest.writeInt(warranty_advance_days_7);
        dest.writeInt(warranty_advance_days_30);
        dest.writeInt(custom_remind_time);
        dest.writeString(custom_remind_matter);
        dest.writeInt(custom_advance_days_0);
        dest.writeInt(custom_advance_days_1);
        dest.writeInt(custom_advance_days_3);
        dest.writeInt(custom_advance_days_7);
        dest.writeInt(custom_advance_days_30);
        dest.writeString(create_time);
        dest.writeString(update_time);
    }

    /**
     * Zero: the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds Goods from a Parcel through this public static field, as the Parcelable
     * contract requires.
     */
    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel in) {
            return new Goods(in);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };
}
