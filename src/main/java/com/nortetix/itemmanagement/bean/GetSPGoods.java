/*
 * Goods summary row for a storage point list: price as a string, times as ints, GoodsImage images
 * and a mutable isChecked flag.
 */
package com.nortetix.itemmanagement.bean;

import java.util.List;

public class GetSPGoods {
    public List<GoodsImage> all_imgs;
    public int custom_remind_time;
    public String deviation_custom;
    public String deviation_expiration;
    public String deviation_warranty;
    public int expiration_time;
    public int id;
    public boolean isChecked;
    public String name;
    public String price;
    public int quantity;
    public int warranty_time;
}
