/*
 * Bridges JPush SDK callbacks into the app. Tag, alias, check-tag and mobile-number results go to
 * the shared PushOperatorHelper singleton before the base receiver handles them. A custom message
 * or a registration is re-broadcast as an app-wide intent, and opening a notification launches
 * GoodsDetailActivity with that notification's title, content and extras. The SDK calls each
 * method on its own; they don't call each other.
 */
package com.nortetix.itemmanagement.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.push.PushOperatorHelper;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.nortetix.itemmanagement.activity.GoodsDetailActivity;

/**
 * 极光推送广播接收者
 *
 *
 * 极光推送消息接收基类 顾名思义JPushMessageReceiver是个广播(Receiver)
 * 它的用处是做JPush SDK和应用进行消息传递的桥梁 自定义你的Receiver来继承JPushMessageReceiver
 * 应用的 AndroidManifest.xml 中定义你的Receiver组件 在你的Receiver中接收各种消息并处理
 *  通知App受打开(点击)事件：onNotifyMessageOpened(context,nm);
 */
public class PushMessageReceiver  extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper runs before super, so it sees the result first. The check-tag, mobile-number
        // and tag callbacks keep the same helper-then-super order.
        PushOperatorHelper.getInstance().onAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperatorHelper.getInstance().onCheckTagResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        String logs = "[onCommandResult] " + cmdMessage;
    }

    /**
     * sdk->jpush 长连接 状态成功连接 回调
     *
     * @param context 上下文
     * @param isConnected 是否连接成功
     */
    @Override
    public void onConnected(Context context, boolean isConnected) {
        String logs = "[onConnected] " + isConnected;
    }

    /*
     * 接收到自定义消息
     * 参数1 上下文
     * 参数2 自定义消息 类    自定义消息可以保存在notification中 然后点击时传递到应用
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // 1,处理服务器传下来的消息
        String logs = "[onMessage] " + customMessage;

        // 2. 发送广播 接收消息
        Intent msgIntent = new Intent("com.jiguang.demo.message");
        // Only the message body is forwarded, under the "msg" extra; the other CustomMessage
        // fields are not passed on. Any receiver registered for this action string gets it.
        msgIntent.putExtra("msg", customMessage.message);
        context.sendBroadcast(msgIntent);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperatorHelper.getInstance().onMobileNumberResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * 重写多动作notify事件
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {

        // Reads the action tag the SDK attached to the tapped notification button. When the tag is
        // absent, the method returns without doing anything.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        if (nActionExtra == null) {
            return;
        }

        // String.equals on the non-null tag, so a tag matches only if it is exactly equal, with
        // case.
        if (nActionExtra.equals("my_extra1")) {

        } else if (nActionExtra.equals("my_extra2")) {

        } else if (nActionExtra.equals("my_extra3")) {

        }
    }

    /*
    通知开关状态检查的回调
     */
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Here the base handler runs first, unlike the operator-result callbacks, which call super
        // last.
        super.onNotificationSettingsCheck(context, isOn, source);
        String logs = "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source;

    }


    /*
    消息接收的方法
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        String logs = "[onNotifyMessageArrived] " + notificationMessage;

    }

    /*
    消息展示后删除的方法
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        String logs = "[onNotifyMessageDismiss] " + notificationMessage;
    }

    /*
    处理推送 根据推送的值做页面跳转
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        String logs = "[onNotifyMessageOpened] " + message;
        //打开自定义的Activity
        try {
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            Bundle bundle = new Bundle();
            // The bundle keys reuse the JPush SDK's own extra names, so GoodsDetailActivity has to
            // read these exact strings to get the title, content and extras.
            bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
            bundle.putString("cn.jpush.android.ALERT", message.notificationContent);
            bundle.putString("cn.jpush.android.EXTRA", message.notificationExtras);
            intent.putExtras(bundle);
            // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP brings
            // an existing GoodsDetailActivity forward by removing the activities above it. Any
            // Throwable from building or starting the intent is caught and dropped, so a tap that
            // cannot open the page shows nothing.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Throwable throwable) {

        }
    }

    /**
     * 注册成功的回调 发送注册广播
     */
    @Override
    public void onRegister(Context context, String registerId) {
        String logs = "[onRegister] " + registerId;
        // The broadcast carries only its action and registerId is not attached, so listeners learn
        // only that registration happened.
        Intent msgIntent = new Intent("com.jiguang.demo.register");
        context.sendBroadcast(msgIntent);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperatorHelper.getInstance().onTagResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }
}
