/*
 * Registers a user by verification code and, on success, both notifies the listener and stores the
 * login. register posts the device, mobile number, code, verification key and push registration id
 * to /registerByCode. The reply returns to this object, where it is parsed into UserInfo and
 * passed to App's saveLoginInfo.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册请求类
 */
public class RegisterRequest extends ApiCallback {

    public RegisterCallback listener;
    /**
     * This field is read only in onDataSuccess when saving the login. register does not assign it,
     * so the number saved is whatever was put in this public field.
     */
    public String mobile;

    public interface RegisterCallback {
        void onSuccess(String rawJson, UserInfo result);

        void onError(int code, String msg, String rawJson);
    }

    public RegisterRequest(Context ctx, RegisterCallback listener) {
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
            UserInfo result = HttpRequest.parseJson(data, UserInfo.class);
            // The listener runs before the login is saved, and the save sits inside the listener
            // check. Without a listener nothing is stored, and an exception thrown in onSuccess
            // skips the save.
            listener.onSuccess(data, result);
            // 注册成功后，保存用户信息
            App.getInstance().saveLoginInfo(mobile, "", result, data);
        }
    }

    /**
     * 注册接口
     */
    public void register(String deviceId, String mobile, String code, String verificationInfoKey, String jpushRegistrationId) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("verification_info_key", verificationInfoKey);
        params.put("jpush_registration_id", jpushRegistrationId);

        String url = "http://www.apihost.example" + "/registerByCode";
        postJson(url, params);
    }
}
