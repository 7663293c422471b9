/*
 * Paged type list; page numbers, page size and total arrive as strings.
 */
package com.nortetix.itemmanagement.bean;

import java.util.List;

public class GetAllTypeResult {
    public String current_page;
    public List<Type> data;
    public String last_page;
    public String per_page;
    public String total;
}
