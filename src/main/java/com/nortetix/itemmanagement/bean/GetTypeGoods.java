/*
 * Goods summary row for a type list, shaped like the other summary rows but without an isChecked
 * flag.
 */
package com.nortetix.itemmanagement.bean;

import java.util.List;

public class GetTypeGoods {
    public List<GoodsImage> all_imgs;
    public int custom_remind_time;
    public String deviation_custom;
    public String deviation_expiration;
    public String deviation_warranty;
    public int expiration_time;
    public int id;
    public String name;
    public String price;
    public int quantity;
    public int warranty_time;
}
