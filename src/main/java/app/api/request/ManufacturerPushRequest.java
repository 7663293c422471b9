/*
 * Saves a user's manufacturer push information by posting it to /saveManufacturerPushInfo, and
 * relays the raw reply. The info arrives as one string and is sent unchanged. The same object
 * receives the outcome through its ApiCallback overrides and forwards errors with code, message
 * and raw body.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 厂商推送信息请求类
 */
public class ManufacturerPushRequest extends ApiCallback {

    public ManufacturerPushCallback listener;

    public interface ManufacturerPushCallback {
        void onSuccess(String rawJson);

        void onError(int code, String msg, String rawJson);
    }

    public ManufacturerPushRequest(Context ctx, ManufacturerPushCallback listener) {
        super(ctx);
        this.listener = listener;
    }

    @Override
    public void onRawResponse(String respondString) {

    }

    @Override
    public void onStatusError(int code, String errorMsg, String response) {
        if (listener != null) {
            listener.onError(code, errorMsg, response);
        }
    }

    @Override
    public void onDataSuccess(String data) {
        // Success is reported only for non-null data. A null data string, like a null listener,
        // produces no callback at all.
        if (listener != null && data != null) {
            listener.onSuccess(data);
        }
    }

    /**
     * 保存厂商推送信息
     * @param userId 用户ID
     * @param manufacturerPushInfo 厂商推送信息
     */
    public void saveManufacturerPushInfo(String userId, String manufacturerPushInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("manufacturer_push_info", manufacturerPushInfo);

        String url = "http://www.apihost.example" + "/saveManufacturerPushInfo";
        postJson(url, params);
    }
}
