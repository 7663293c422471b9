/*
 * Logs in with a mobile number and verification code. The request posts the device id, mobile,
 * code, verification key and push registration id as JSON. A successful reply is parsed into
 * UserInfo and given to the listener. It is then stored through App.saveLoginInfo with the account
 * field and an empty password. Status errors are forwarded untouched.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;

import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.UserInfo;

import java.util.HashMap;

/**
 * 验证码登录
 */
public class LoginByCodeRequest extends ApiCallback {
    public LoginByCodeCallback listener;
    /**
     * This class never assigns it. Whatever the caller sets before the reply arrives, possibly
     * null, is what saveLoginInfo receives.
     */
    public String account;

    public LoginByCodeRequest(Context context, LoginByCodeCallback listener) {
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
        if (listener == null || dataValue == null) {
            return;
        }
        UserInfo userInfo = HttpRequest.parseJson(dataValue, UserInfo.class);
        // The listener runs before the login info is saved, so code in onSuccess cannot rely on
        // App already holding this login.
        listener.onSuccess(dataValue, userInfo);
        
        // 保存登录信息
        App.getInstance().saveLoginInfo(account, "", userInfo, dataValue);
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestLoginByCode(String deviceId, String mobile, String code,
                                   String verificationInfoKey, String jpushRegistrationId) {
        String url = "https://www.service.example" + "/loginByCode";

        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("device_id", deviceId);
        pairs.put("mobile", mobile);
        pairs.put("code", code);
        pairs.put("verification_info_key", verificationInfoKey);
        // Sent under the key jpush_registration_id exactly as given; a null value is put in the
        // map as null.
        pairs.put("jpush_registration_id", jpushRegistrationId);

        postJson(url, pairs);
    }

    public interface LoginByCodeCallback {
        void onSuccess(String rawJson, UserInfo userInfo);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
