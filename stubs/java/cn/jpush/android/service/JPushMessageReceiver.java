// Stand-in for the JPush SDK (cn.jpush.android.service.JPushMessageReceiver): turns the JPushInterface broadcasts into callbacks.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "jpush";
    private static int lastNotificationId;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle x = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (JPushInterface.debug) Log.d("JPush", "onReceive " + action + " " + x);
        if (action == null) return;
        NotificationMessage n = new NotificationMessage(x.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE),
                x.getString(JPushInterface.EXTRA_ALERT), x.getString(JPushInterface.EXTRA_EXTRA));
        switch (action) {
            case JPushInterface.ACTION_REGISTRATION_ID:
                onRegister(context, x.getString(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                onMessage(context, new CustomMessage(x.getString(JPushInterface.EXTRA_MESSAGE)));
                break;
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                onNotifyMessageArrived(context, n);
                showNotification(context, n, x);
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, n);
                break;
            case JPushInterface.ACTION_NOTIFICATION_DISMISSED:
                onNotifyMessageDismiss(context, n);
                break;
        }
    }

    /** Posts the notification; tapping it sends NOTIFICATION_OPENED, clearing it NOTIFICATION_DISMISSED, to this receiver. */
    private void showNotification(Context context, NotificationMessage n, Bundle x) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        int id = ++lastNotificationId;
        int icon = context.getApplicationInfo().icon;
        b.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(n.notificationTitle).setContentText(n.notificationContent).setAutoCancel(true)
                .setContentIntent(pending(context, JPushInterface.ACTION_NOTIFICATION_OPENED, x, id))
                .setDeleteIntent(pending(context, JPushInterface.ACTION_NOTIFICATION_DISMISSED, x, id));
        nm.notify(id, b.build());
    }

    private PendingIntent pending(Context context, String action, Bundle x, int id) {
        Intent i = new Intent(action).setClass(context, getClass()).putExtras(x);
        return PendingIntent.getBroadcast(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
