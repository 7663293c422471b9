/*
 * Handles the results that JPush reports for alias, tag, tag-check and mobile-number operations,
 * and does nothing but log them. Each handler builds its own detail text from the JPushMessage and
 * passes it to one shared log method. Every result therefore produces a single info line that
 * carries the sequence and error code. One shared instance is created on first use.
 */
package app.push;

import android.content.Context;

import app.util.Logger;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the results of JPush alias, tag and mobile-number operations and logs them.
 */
public class PushOperatorHelper {

    public static PushOperatorHelper instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static PushOperatorHelper getInstance() {
        if (instance == null) {
            instance = new PushOperatorHelper();
        }
        return instance;
    }

    public void onAliasResult(Context context, JPushMessage message) {
        log("alias", message, "alias=" + message.alias);
    }

    public void onTagResult(Context context, JPushMessage message) {
        log("tags", message, "tags=" + message.tags);
    }

    public void onCheckTagResult(Context context, JPushMessage message) {
        log("check tag", message, "tags=" + message.tags + ", bound=" + message.tagCheckStateResult);
    }

    public void onMobileNumberResult(Context context, JPushMessage message) {
        log("mobile number", message, "mobileNumber=" + message.mobileNumber);
    }

    /** errorCode 0 means the operation succeeded. */
    private void log(String operation, JPushMessage message, String detail) {
        // Example: an alias result with sequence 3 logs "[alias] sequence=3, errorCode=0, alias="
        // followed by the alias.
        Logger.logInfo(getClass(), "[" + operation + "] sequence=" + message.sequence
                + ", errorCode=" + message.errorCode + ", " + detail);
    }
}
