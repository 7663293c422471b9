/*
 * Updates a type's name and image key. It posts the user id, numeric type id, name and image
 * object key as JSON. The listener gets the raw data string on success, or the code, message and
 * raw JSON on a status error.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;

/**
 * 修改类型
 */
public class ModifyTypeRequest extends ApiCallback {
    public ModifyTypeCallback listener;

    public ModifyTypeRequest(Context context, ModifyTypeCallback listener) {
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
        // Null data skips both callbacks.
        if (listener != null && dataValue != null) {
            listener.onSuccess(dataValue);
        }
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestModifyType(String userId, int typeId, String name,
                                  String imgObjectKey) {
        String url = "https://www.service.example" + "/modifyType";

        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("user_id", userId);
        // The int type id is autoboxed to Integer, while the other values stay Strings.
        pairs.put("type_id", typeId);
        pairs.put("name", name);
        // Sent as given; a null image key is kept in the map under img_object_key rather than
        // omitted.
        pairs.put("img_object_key", imgObjectKey);

        postJson(url, pairs);
    }

    public interface ModifyTypeCallback {
        void onSuccess(String rawJson);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
