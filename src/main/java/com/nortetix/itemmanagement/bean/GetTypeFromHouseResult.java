/*
 * Paged Type list for a house; page numbers, size and total are strings.
 */
package com.nortetix.itemmanagement.bean;

import java.util.List;

public class GetTypeFromHouseResult {
    public String current_page;
    public List<Type> data;
    public String last_page;
    public String per_page;
    public String total;
}
