/*
 * Updates a storage point's name and image key. It posts the user id, numeric storage point id,
 * name and image object key as JSON, and relays the reply to the listener unparsed. Status errors
 * pass the code, message and raw JSON.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;

/**
 * 修改储藏点
 */
public class ModifyStoragePointRequest extends ApiCallback {
    public ModifyStoragePointCallback listener;

    public ModifyStoragePointRequest(Context context, ModifyStoragePointCallback listener) {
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
        // Null data means neither callback fires.
        if (listener != null && dataValue != null) {
            listener.onSuccess(dataValue);
        }
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestModifyStoragePoint(String userId, int storagePointId,
                                          String name, String imgObjectKey) {
        String url = "https://www.service.example" + "/modifyStoragePoint";

        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("user_id", userId);
        // The int id is autoboxed to Integer inside the Object map.
        pairs.put("storage_point_id", storagePointId);
        pairs.put("name", name);
        // The key is passed through as given; a null key goes into the map as null rather than
        // being left out.
        pairs.put("img_object_key", imgObjectKey);

        postJson(url, pairs);
    }

    public interface ModifyStoragePointCallback {
        void onSuccess(String rawJson);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
