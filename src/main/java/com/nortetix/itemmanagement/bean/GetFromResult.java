/*
 * Paged list of From entries; page numbers, size and total are strings.
 */
package com.nortetix.itemmanagement.bean;

import java.util.List;

public class GetFromResult {
    public String current_page;
    public List<From> data;
    public String last_page;
    public String per_page;
    public String total;
}
