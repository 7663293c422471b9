/*
 * Result of creating goods: the new record plus the updated goods count.
 */
package com.nortetix.itemmanagement.bean;

public class CreateGoodsResult {
    public Goods goods;
    public int totalGoodsNum;
}
