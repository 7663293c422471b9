/*
 * Sends an account-deletion request for one user id as a JSON post and relays the outcome to a
 * DeleteUserCallback. Nothing is parsed: success passes the raw data string through, and a status
 * error passes the code, message and raw JSON.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;

/**
 * 注销账号
 */
public class DeleteUserRequest extends ApiCallback {
    public DeleteUserCallback listener;

    public DeleteUserRequest(Context context, DeleteUserCallback listener) {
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
        // Both checks must pass; a null data string produces neither success nor failure.
        if (listener != null && dataValue != null) {
            listener.onSuccess(dataValue);
        }
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestDeleteUser(String userId) {
        String url = "https://www.service.example" + "/deleteUserInfo";

        HashMap<String, Object> pairs = new HashMap<>();
        // This is the only body field, and a null userId goes into the map as it is.
        pairs.put("user_id", userId);

        postJson(url, pairs);
    }

    public interface DeleteUserCallback {
        void onSuccess(String rawJson);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
