/*
 * Creates a named source for a user by posting user_id and name to /createFrom, and relays the
 * server's raw reply. Sending and reply handling share one object. createFrom sends the request,
 * and the ApiCallback overrides pass errors to onError and non-null data to onSuccess.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增来源请求类
 */
public class FromCreateRequest extends ApiCallback {

    public FromCreateCallback listener;

    public interface FromCreateCallback {
        void onSuccess(String rawJson);

        void onError(int code, String msg, String rawJson);
    }

    public FromCreateRequest(Context ctx, FromCreateCallback listener) {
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
        // A null data string or a missing listener ends the reply here without any callback, so a
        // caller is not always called back.
        if (listener != null && data != null) {
            listener.onSuccess(data);
        }
    }

    /**
     * 新增来源
     * @param userId 用户ID
     * @param name 来源名称
     */
    public void createFrom(String userId, String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("name", name);

        String url = "http://www.apihost.example" + "/createFrom";
        postJson(url, params);
    }
}
