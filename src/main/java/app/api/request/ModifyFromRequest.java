/*
 * Renames a source entry by posting the user id, numeric from id and new name as JSON. The reply
 * is relayed unparsed: the raw data string on success, or the code, message and raw JSON on a
 * status error.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;

/**
 * 修改来源
 */
public class ModifyFromRequest extends ApiCallback {
    public ModifyFromCallback listener;

    public ModifyFromRequest(Context context, ModifyFromCallback listener) {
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
        // Null data skips the success call, and no failure is reported instead.
        if (listener != null && dataValue != null) {
            listener.onSuccess(dataValue);
        }
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestModifyFrom(String userId, int fromId, String name) {
        String url = "https://www.service.example" + "/modifyFrom";

        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("user_id", userId);
        // The int from id is autoboxed to Integer, while the user id and name stay Strings in the
        // same map.
        pairs.put("from_id", fromId);
        pairs.put("name", name);

        postJson(url, pairs);
    }

    public interface ModifyFromCallback {
        void onSuccess(String rawJson);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
