package com.nortetix.itemmanagement.bean;

/**
 * This is an array rather than a List, and it is null until assigned.
 */
public class UploadMultipleImagesResult {
    public String[] imgUrls;
}
