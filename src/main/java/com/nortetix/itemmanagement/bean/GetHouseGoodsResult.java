/*
 * Paged house-goods response; page fields and total are strings, data holds GetHouseGoods rows.
 */
package com.nortetix.itemmanagement.bean;

import java.util.List;

public class GetHouseGoodsResult {
    public String current_page;
    public List<GetHouseGoods> data;
    public String last_page;
    public String per_page;
    public String total;
}
