/*
 * Sort option holding an id, display name, order value and orderName.
 */
package com.nortetix.itemmanagement.bean;

public class OrderCriteria {
    public int id;
    public String name;
    public String order;
    public String orderName;
}
