/*
 * Holds the fixed values the storage code resolves at run time: the STS token URL, the Hangzhou
 * OSS endpoint and the item bucket name.
 */
package app.constant;

public class Constants {
    public static final String STS_URL = "https://api.storehouse.example/getSts";//请求SecurityToken地址

    public static final Boolean FALSE_FLAG = false;

    public static final String OSS_ENDPOINT_HANGZHOU = "https://oss-cn-hangzhou.aliyuncs.com";
    public static final String OSS_BUCKET_NAME_ITEM_MANAGEMENT = "item-management";
}
