/*
 * Paged GetTypeGoods response; page numbers, size and total are strings.
 */
package com.nortetix.itemmanagement.bean;

import java.util.List;

public class GetTypeGoodsResult {
    public String current_page;
    public List<GetTypeGoods> data;
    public String last_page;
    public String per_page;
    public String total;
}
