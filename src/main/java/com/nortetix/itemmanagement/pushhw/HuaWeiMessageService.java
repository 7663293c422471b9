/*
 * Receives Huawei HMS push callbacks. Message data and token errors are only logged, while a new
 * token is reported to the back end through App.sendMessage under the current user's id.
 */
package com.nortetix.itemmanagement.pushhw;

import android.os.Bundle;

import app.util.Logger;

import com.huawei.hms.push.BaseException;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.nortetix.itemmanagement.app.App;

/**
 * 华为推送广播服务
 *
 *
 *定义HmsMessageService的子类，在messageService中去处理相关的消息；
 *
 * onMessageReceived(RemoteMessage remoteMessage）：该方法是接收消息的回调，接收到推送消息时候会回调该方法；
 * onNewToken(String token, Bundle bundle）：该方法是接收Token的回调方法，在这里可以拿到生成的Token并上传到后台，可以通过这个Token值去进行信息发送
 */
public class HuaWeiMessageService extends HmsMessageService {

    /**
     * 接收到推送消息
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.logInfo(getClass(), "HuaWeiPush==onMessageReceived var1.getData():" + remoteMessage.getData());
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        Logger.logInfo(getClass(), "HuaWeiPush==onNewToken:" + token);
        //上传后台
        String data = App.getInstance().getBrand() + "," + "pushToken" + "," + token;
        // The payload is the brand, the literal pushToken and the token joined by commas, e.g.
        // "brand,pushToken,abc123". App.getUserInfo() must be non-null when the token arrives.
        App.getInstance().sendMessage(App.getInstance().getUserInfo().user_id, data);
    }

    @Override
    public void onTokenError(Exception e, Bundle bundle) {
        int errorCode = ((BaseException) e).getErrorCode();
        String errorInfo = e.getMessage();
        Logger.logInfo(getClass(), "HuaWeiPush==onTokenError called, errCode:" + errorCode + ",errInfo=" + errorInfo);
    }
}
