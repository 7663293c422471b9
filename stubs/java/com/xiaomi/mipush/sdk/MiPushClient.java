// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk.MiPushClient): registration with a regId generated once per install.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String EXTRA_COMMAND = "mipush_command";
    public static final String EXTRA_RESULT_CODE = "mipush_result_code";
    public static final String EXTRA_COMMAND_ARGUMENTS = "mipush_command_arguments";
    public static final String EXTRA_CONTENT = "mipush_content";
    public static final String EXTRA_CLICKED = "mipush_clicked";

    /** Sends the register result (command "register", code 0, the regId as argument) to the app's receivers. */
    public static void registerPush(Context context, String appId, String appKey) {
        String regId;
        synchronized (MiPushClient.class) {
            SharedPreferences prefs = context.getSharedPreferences("com.xiaomi.mipush", Context.MODE_PRIVATE);
            regId = prefs.getString("reg_id", null);
            if (regId == null) {
                // Made locally from a random UUID, while MiPush gets the regId from its servers.
                regId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("reg_id", regId).apply();
            }
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_COMMAND, COMMAND_REGISTER).putExtra(EXTRA_RESULT_CODE, 0L)
                .putStringArrayListExtra(EXTRA_COMMAND_ARGUMENTS, new ArrayList<>(Collections.singletonList(regId)));
        context.sendBroadcast(intent);
    }
}
