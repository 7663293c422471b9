/*
 * Changes a password. The old and new passwords are both hashed through Md5Util with the same
 * fixed salt, then posted with the user id as JSON. Success returns the raw data string to the
 * listener, and status errors pass the code, message and raw JSON.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.util.Md5Util;

import java.util.HashMap;

/**
 * 修改密码
 */
public class ModifyPasswordRequest extends ApiCallback {
    public ModifyPasswordCallback listener;
    /**
     * Hold the hashed values from the last requestModifyPassword call. They are null before the
     * first call and replaced on every call.
     */
    public String oldPassword;
    public String newPassword;

    public ModifyPasswordRequest(Context context, ModifyPasswordCallback listener) {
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
        // A null data string produces no callback at all.
        if (listener != null && dataValue != null) {
            listener.onSuccess(dataValue);
        }
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestModifyPassword(String userId, String oldPwd, String newPwd) {
        // 使用盐值对密码进行处理
        this.oldPassword = Md5Util.md5(oldPwd, "PASSWORD_SALT_PLACEHOLDER");
        this.newPassword = Md5Util.md5(newPwd, "PASSWORD_SALT_PLACEHOLDER");
        
        String url = "https://www.service.example" + "/modifyPwd";

        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("user_id", userId);
        // Only the hashed forms are sent; the plain arguments never enter the map.
        pairs.put("old_pwd", this.oldPassword);
        pairs.put("new_pwd", this.newPassword);

        postJson(url, pairs);
    }

    public interface ModifyPasswordCallback {
        void onSuccess(String rawJson);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
