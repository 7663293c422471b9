/*
 * Creates a type entry for a user, with a name and an image key, and sends it as JSON. The raw
 * result goes to Callback. No bean is parsed on either path, so callers must read the response
 * text themselves.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;

public class CreateTypeRequest extends ApiCallback {

    public interface Callback {
        void onSuccess(String response);
        void onError(int errorCode, String message, String jsonStr);
    }

    public Callback callback;

    public CreateTypeRequest(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onStatusError(int errorCode, String message, String jsonStr) {
        if (callback != null) {
            callback.onError(errorCode, message, jsonStr);
        }
    }

    @Override
    public void onDataSuccess(String response) {
        // When the body is null, delivery is skipped, and the caller receives neither a success
        // nor an error call.
        if (callback != null && response != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void onRawResponse(String response) {

    }

    public void createType(String user_id, String name, String img_object_key) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("name", name);
        params.put("img_object_key", img_object_key);

        postJson("http://www.backend.example" + "/createType", params);
    }
}
