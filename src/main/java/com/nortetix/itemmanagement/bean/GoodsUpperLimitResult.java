/*
 * Goods limits and counts together with the user's VIP level and expiry.
 */
package com.nortetix.itemmanagement.bean;

public class GoodsUpperLimitResult {
    public int goods_quantity_toplimit;
    public int total_goods_num;
    public int vip_expiration_time;
    public int vip_level;
}
