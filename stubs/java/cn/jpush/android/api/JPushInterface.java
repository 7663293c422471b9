// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): init, debug flag, per-install registration id, broadcast names.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "cn.jpush.android.intent.NOTIFICATION_DISMISSED";
    public static final String ACTION_NOTIFICATION_CLICK_ACTION = "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String ACTION_OPERATION_RESULT = "cn.jpush.android.intent.OPERATION_RESULT";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ACTION_EXTRA = "cn.jpush.android.NOTIFIACATION_ACTION_EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
    public static final String EXTRA_TAG_CHECK_STATE = "cn.jpush.android.TAG_CHECK_STATE";
    public static final String EXTRA_MOBILE_NUMBER = "cn.jpush.android.MOBILE_NUMBER";
    public static final String OPERATION_ALIAS = "alias";
    public static final String OPERATION_TAGS = "tags";
    public static final String OPERATION_CHECK_TAG = "check_tag";
    public static final String OPERATION_MOBILE_NUMBER = "mobile_number";

    private static final String PREFS = "cn.jpush.android.prefs";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    public static boolean debug;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    /** Registers this install and reports its id to the app's receivers (onRegister). */
    public static void init(Context context) {
        Intent intent = new Intent(ACTION_REGISTRATION_ID).setPackage(context.getPackageName());
        context.sendBroadcast(intent.putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context)));
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }
}
