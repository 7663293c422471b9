/*
 * Plain VIP level definition: day counts and prices for 1, 3 and 6 months and 1 year, reminder
 * settings, conversion rules, and goods and house quantity limits.
 */
package com.nortetix.itemmanagement.bean;

public class VipRule {
    public int days_1_year;
    public int days_3_months;
    public int days_1_month;
    public int days_6_months;
    public int advance_reminder_0_day;
    public int advance_reminder_1_day;
    public int advance_reminder_30_day;
    public int advance_reminder_3_day;
    public int advance_reminder_7_day;
    public int vip_level;
    public String name;
    /**
     * Prices are strings, while the matching day counts above are ints.
     */
    public String price_1_year;
    public String price_3_months;
    public String price_1_month;
    public String price_6_months;
    public String conversion_rules;
    public int goods_quantity_toplimit;
    public int house_quantity_toplimit;
}
