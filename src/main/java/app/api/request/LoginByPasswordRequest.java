/*
 * Logs in with a mobile number and password. requestLoginByPassword records the mobile, hashes the
 * password with Md5Util and a fixed salt, and posts both with the device id, type and push
 * registration id. The reply's data string is parsed into UserInfo and saved through App with the
 * stored mobile and hashed password. Only after that is it handed to the listener.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;
import app.util.Md5Util;

import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.UserInfo;

import java.util.HashMap;

/**
 * 密码登录
 */
public class LoginByPasswordRequest extends ApiCallback {
    public LoginByPasswordCallback listener;
    /**
     * Set by requestLoginByPassword and read back in onDataSuccess, so the reply must arrive on
     * the same instance that sent the request. A second request on that instance overwrites the
     * pair.
     */
    public String mobile;
    public String password;

    public LoginByPasswordRequest(Context context, LoginByPasswordCallback listener) {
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
        // Parsing must come first because saveLoginInfo needs the UserInfo. Saving before the
        // callback means onSuccess already finds this login in App.
        UserInfo userInfo = HttpRequest.parseJson(dataValue, UserInfo.class);
        // 先保存登录信息
        App.getInstance().saveLoginInfo(mobile, password, userInfo, dataValue);
        // 然后回调成功
        listener.onSuccess(dataValue, userInfo);
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestLoginByPassword(String deviceId, String mobile, String password,
                                       String type, String jpushRegistrationId) {
        this.mobile = mobile;
        // 使用盐值对密码进行处理
        this.password = Md5Util.md5(password, "PASSWORD_SALT_PLACEHOLDER");
        
        String url = "https://www.service.example" + "/loginByPwd";

        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("device_id", deviceId);
        pairs.put("mobile", mobile);
        // Only the hashed form is sent; the plain password argument never enters the map.
        pairs.put("password", this.password); // 使用处理后的密码
        pairs.put("type", type);
        pairs.put("jpush_registration_id", jpushRegistrationId);

        postJson(url, pairs);
    }

    public interface LoginByPasswordCallback {
        void onSuccess(String rawJson, UserInfo userInfo);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
