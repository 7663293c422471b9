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

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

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

    /**
     * The id is a random UUID made and kept on the device, and init broadcasts it at once without
     * any network. In JPush the id comes from its server after registration succeeds, and it is
     * empty until then.
     */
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
