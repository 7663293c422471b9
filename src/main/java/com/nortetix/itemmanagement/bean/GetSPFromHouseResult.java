/*
 * Paged StoragePoint list for a house; page numbers, page size and total are strings.
 */
package com.nortetix.itemmanagement.bean;

import java.util.List;

public class GetSPFromHouseResult {
    public String current_page;
    public List<StoragePoint> data;
    public String last_page;
    public String per_page;
    public String total;
}
