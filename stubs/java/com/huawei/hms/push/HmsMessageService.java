// Stand-in for Huawei HMS Push (com.huawei.hms.push.HmsMessageService): a started service that hands push events to its callbacks.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String TYPE_NEW_TOKEN = "new_token";
    public static final String TYPE_TOKEN_ERROR = "token_error";
    public static final String TYPE_RECEIVED = "received";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_INFO = "error_info";
    public static final String EXTRA_DATA = "data";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only this action with the extras named above is dispatched, and RemoteMessage is built
        // from the data text alone; the real service also has callbacks such as onMessageSent and
        // onDeletedMessages, which this stub never calls.
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            String type = extras.getString(EXTRA_MESSAGE_TYPE);
            if (TYPE_NEW_TOKEN.equals(type)) {
                onNewToken(extras.getString(EXTRA_TOKEN), extras);
            } else if (TYPE_TOKEN_ERROR.equals(type)) {
                onTokenError(new BaseException(extras.getInt(EXTRA_ERROR_CODE), extras.getString(EXTRA_ERROR_INFO)), extras);
            } else if (TYPE_RECEIVED.equals(type)) {
                onMessageReceived(new RemoteMessage(extras.getString(EXTRA_DATA)));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token, Bundle bundle) {
    }

    public void onTokenError(Exception e, Bundle bundle) {
    }
}
