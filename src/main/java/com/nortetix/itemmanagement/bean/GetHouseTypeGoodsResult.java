/*
 * Paged response of GetHouseTypeGoods rows; page fields and total arrive as strings.
 */
package com.nortetix.itemmanagement.bean;

import java.util.List;

public class GetHouseTypeGoodsResult {
    public String current_page;
    public List<GetHouseTypeGoods> data;
    public String last_page;
    public String per_page;
    public String total;
}
