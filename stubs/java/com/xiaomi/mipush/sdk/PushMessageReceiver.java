// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk.PushMessageReceiver): turns the MiPushClient broadcasts into callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (MiPushClient.ACTION_RECEIVE_MESSAGE.equals(action) && intent.hasExtra(MiPushClient.EXTRA_COMMAND)) {
            MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra(MiPushClient.EXTRA_COMMAND),
                    intent.getLongExtra(MiPushClient.EXTRA_RESULT_CODE, 0L),
                    intent.getStringArrayListExtra(MiPushClient.EXTRA_COMMAND_ARGUMENTS));
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) onReceiveRegisterResult(context, message);
            onCommandResult(context, message);
        } else if (MiPushClient.ACTION_RECEIVE_MESSAGE.equals(action)) {
            MiPushMessage message = new MiPushMessage(intent.getStringExtra(MiPushClient.EXTRA_CONTENT));
            if (intent.getBooleanExtra(MiPushClient.EXTRA_CLICKED, false)) onNotificationMessageClicked(context, message);
            else onReceivePassThroughMessage(context, message);
        } else if (MiPushClient.ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, new MiPushMessage(intent.getStringExtra(MiPushClient.EXTRA_CONTENT)));
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }
}
