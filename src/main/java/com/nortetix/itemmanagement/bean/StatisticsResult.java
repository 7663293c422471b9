/*
 * Statistics response: counts of expired, warranty and custom items overall, today and within
 * three days, plus totals and per-type entries.
 */
package com.nortetix.itemmanagement.bean;

import java.util.List;

public class StatisticsResult {
    public int expired_num;
    public int expired_today_num;
    public int expired_within_3days_num;
    public int warranty_expired_num;
    public int warranty_expired_today_num;
    public int warranty_expired_within_3days_num;
    public int custom_expired_num;
    public int custom_expired_today_num;
    public int custom_expired_within_3days_num;
    /**
     * Totals arrive as strings while the expiry counts above are ints.
     */
    public String goods_num;
    public String total_price;
    public String type_num;
    public List<Type> types;
}
