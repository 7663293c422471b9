/*
 * Result of deleting goods, listing entries as strings in needDels.
 */
package com.nortetix.itemmanagement.bean;

import java.util.List;

public class DelGoodsResult {
    public List<String> needDels;
}
