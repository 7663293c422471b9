/*
 * Handles Xiaomi MiPush callbacks; most of them only build a log string. The arrival callback
 * tries to read a numeric field from the JSON content. A successful register result is stored in
 * mRegId and reported to the back end through App.sendMessage, together with the device brand.
 */
package com.nortetix.itemmanagement.pushxm;

import android.annotation.SuppressLint;
import android.content.Context;

import com.nortetix.itemmanagement.app.App;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米推送广播接收者
 *
 */
public class XiaoMiMessageReceiver extends PushMessageReceiver {

    /**
     * Set only by a successful register result, and held per receiver instance.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // hh is the 12-hour clock, and the pattern has no AM/PM marker, so 02:05 and 14:05 both
        // format as 02:05.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String log = "onCommandResult is called. " + message.toString();
    }

    /**
     * 通知消息到达时的回调
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        String log = "onNotificationMessageArrived is called. " + message.toString();
        String goodsId = "message.getContent()==" + message.getContent();
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            // getInt throws JSONException when the content is not JSON or when "test" is missing
            // or not numeric. goodsId then keeps the raw-content text built above.
            goodsId = "goodsId==" + jsonObject.getInt("test");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 当用户点击推送到通知栏的消息时，收到这个回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String log = "onNotificationMessageClicked is called. " + message.toString();
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        String log = "onReceivePassThroughMessage is called. " + message.toString();
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String log = "onReceiveRegisterResult is called. " + message.toString();
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when the list is null or empty; for a register
        // command this value becomes mRegId.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of 0 is success; any other code leaves mRegId unset and sends nothing.
            // On success the upload sends "brand,RegId,<id>" under the current user's id.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                String _regId = "==mRegId==" + mRegId;
                //把regId上传到服务器端
                String data = App.getInstance().getBrand() + "," + "RegId" + "," + mRegId;
                App.getInstance().sendMessage(App.getInstance().getUserInfo().user_id, data);
            }
        }

    }
}
