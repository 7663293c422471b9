/*
 * Resets a password by posting the mobile number, a verification key, a code and the new password.
 * The password is first hashed through Md5Util with a fixed salt. Outcomes go to a
 * ForgetPasswordCallback: the raw data string on success, or the code, message and raw JSON on a
 * status error.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.util.Md5Util;

import java.util.HashMap;

/**
 * 忘记密码
 */
public class ForgetPasswordRequest extends ApiCallback {
    public ForgetPasswordCallback listener;
    /**
     * Holds the hashed password from the latest requestForgetPassword call. It is null until the
     * first call and is overwritten by every later one.
     */
    public String encryptedPassword;

    public ForgetPasswordRequest(Context context, ForgetPasswordCallback listener) {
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
        // A null data string is dropped without either callback firing.
        if (listener != null && dataValue != null) {
            listener.onSuccess(dataValue);
        }
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestForgetPassword(String mobile, String pwd, String verificationInfoKey,
                                      String code) {
        // 使用盐值对密码进行处理
        this.encryptedPassword = Md5Util.md5(pwd, "PASSWORD_SALT_PLACEHOLDER");
        
        String url = "https://www.service.example" + "/forgetPwd";

        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("mobile", mobile);
        // The hashed value, not the plain pwd argument, is what goes into the request body.
        pairs.put("pwd", this.encryptedPassword);
        pairs.put("verification_info_key", verificationInfoKey);
        pairs.put("code", code);

        postJson(url, pairs);
    }

    public interface ForgetPasswordCallback {
        void onSuccess(String rawJson);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
