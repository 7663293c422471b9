/*
 * Sets a user's password by posting user_id and a digest of the password to /setPwd, then relays
 * the raw reply. setPassword computes the digest before building the body and keeps it in
 * encryptedPassword.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.util.Md5Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码请求类
 */
public class PasswordRequest extends ApiCallback {

    public PasswordCallback listener;

    public interface PasswordCallback {
        void onSuccess(String rawJson);

        void onError(int code, String msg, String rawJson);
    }

    /**
     * This is null until setPassword runs, and each later call overwrites it with the value just
     * sent.
     */
    public String encryptedPassword;

    public PasswordRequest(Context ctx, PasswordCallback listener) {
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
        if (listener != null && data != null) {
            listener.onSuccess(data);
        }
    }

    /**
     * 设置密码
     */
    public void setPassword(String userId, String password) {
        // The digest comes from Md5Util.md5 with the password and a fixed string. Only this
        // digest, never the plain password, goes into the body.
        this.encryptedPassword = Md5Util.md5(password, "PASSWORD_SALT_PLACEHOLDER");
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("pwd", encryptedPassword);

        String url = "http://www.apihost.example" + "/setPwd";
        postJson(url, params);
    }
}
