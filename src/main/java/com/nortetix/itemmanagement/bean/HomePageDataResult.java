/*
 * Home page summary: goods, storage point and type counts plus the house name.
 */
package com.nortetix.itemmanagement.bean;

public class HomePageDataResult {
    public int goods_num;
    public String house_name;
    public int storage_point_num;
    public int type_num;
}
