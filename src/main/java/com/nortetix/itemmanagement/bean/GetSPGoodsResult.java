/*
 * Paged GetSPGoods response; page numbers, page size and total are strings.
 */
package com.nortetix.itemmanagement.bean;

import java.util.List;

public class GetSPGoodsResult {
    public String current_page;
    public List<GetSPGoods> data;
    public String last_page;
    public String per_page;
    public String total;
}
