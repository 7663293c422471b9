// Stand-in for the JPush SDK (cn.jpush.android.api.JPushMessage): result of an alias, tag or mobile-number operation.
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
    public int sequence;
    public int errorCode;
    public String alias;
    public Set<String> tags;
    public boolean tagCheckStateResult;
    public String mobileNumber;
}
