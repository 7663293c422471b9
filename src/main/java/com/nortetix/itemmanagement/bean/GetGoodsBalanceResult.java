/*
 * Single-field response carrying the goods balance as an int.
 */
package com.nortetix.itemmanagement.bean;

public class GetGoodsBalanceResult {
    public int balance;
}
