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
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (JPushInterface.debug) Log.d("JPush", "onReceive " + action + " " + extras);
        if (action == null) return;
        NotificationMessage message = new NotificationMessage(extras.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE),
                extras.getString(JPushInterface.EXTRA_ALERT), extras.getString(JPushInterface.EXTRA_EXTRA));
        switch (action) {
            case JPushInterface.ACTION_REGISTRATION_ID:
                onRegister(context, extras.getString(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                onMessage(context, new CustomMessage(extras.getString(JPushInterface.EXTRA_MESSAGE)));
                break;
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                onNotifyMessageArrived(context, message);
                showNotification(context, message, extras);
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, message);
                break;
            case JPushInterface.ACTION_NOTIFICATION_DISMISSED:
                onNotifyMessageDismiss(context, message);
                break;
        }
    }

    /** Posts the notification; tapping it sends NOTIFICATION_OPENED, clearing it NOTIFICATION_DISMISSED, to this receiver. */
    private void showNotification(Context context, NotificationMessage message, Bundle extras) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int id = ++lastNotificationId;
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.notificationTitle).setContentText(message.notificationContent).setAutoCancel(true)
                .setContentIntent(pending(context, JPushInterface.ACTION_NOTIFICATION_OPENED, extras, id))
                .setDeleteIntent(pending(context, JPushInterface.ACTION_NOTIFICATION_DISMISSED, extras, id));
        nm.notify(id, builder.build());
    }

    private PendingIntent pending(Context context, String action, Bundle extras, int id) {
        Intent intent = new Intent(action).setClass(context, getClass()).putExtras(extras);
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void onRegister(Context context, String registrationId) {
    }

    /**
     * This stub only calls onRegister, onMessage and the three notification callbacks. JPush also
     * calls the ones below on connection changes, command results, notification button taps,
     * settings checks and alias, tag or mobile-number results; here they never fire.
     */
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
