/*
 * Single-field response holding the verification_info_key string.
 */
package com.nortetix.itemmanagement.bean;

public class GetVerificationCodeResult {
    public String verification_info_key;
}
