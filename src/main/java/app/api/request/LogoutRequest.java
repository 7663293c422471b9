/*
 * Ends the session with a parameterless GET and reports back through a LogoutCallback. Success
 * passes the raw data string, and a status error passes the code, message and raw JSON. Nothing in
 * this class touches local login state.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;

/**
 * 注销登录
 */
public class LogoutRequest extends ApiCallback {
    public LogoutCallback listener;

    public LogoutRequest(Context context, LogoutCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onStatusError(int errorCode, String message, String rawJson) {
        if (listener != null) {
            listener.onFailure(errorCode, message, rawJson);
        }
    }

    @Override
    public void onDataSuccess(String dataValue) {
        // A null data string gives no callback at all.
        if (listener != null && dataValue != null) {
            listener.onSuccess(dataValue);
        }
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestLogout() {
        String url = "https://www.service.example" + "/logout";

        // An empty map is still passed, so getRequest adds no parameters.
        HashMap<String, Object> pairs = new HashMap<>();

        getRequest(url, pairs);
    }

    public interface LogoutCallback {
        void onSuccess(String rawJson);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
