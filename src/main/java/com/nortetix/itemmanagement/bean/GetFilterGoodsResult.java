/*
 * Paged filtered-goods response; page fields and total are strings, data holds GetFilterGoods
 * rows.
 */
package com.nortetix.itemmanagement.bean;

import java.util.List;

public class GetFilterGoodsResult {
    public String current_page;
    public List<GetFilterGoods> data;
    public String last_page;
    public String per_page;
    public String total;
}
