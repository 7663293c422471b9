/*
 * Image row attached to a goods record, with object key, URL and timestamps as strings.
 */
package com.nortetix.itemmanagement.bean;

public class GoodsImage {
    public int id;
    public int goods_id;
    public String user_id;
    public String img_object_key;
    public String img_url;
    public String create_time;
    public String update_time;
    public String delete_time;
}
