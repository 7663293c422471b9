/*
 * Creates a house for a user by posting user_id and name to the createHouse endpoint, then
 * forwards the outcome to Callback without parsing it. The success parameter is named message, but
 * it receives the whole response body.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;

public class CreateHouseRequest extends ApiCallback {

    public interface Callback {
        void onSuccess(String message);
        void onError(int errorCode, String message, String jsonStr);
    }

    public Callback callback;

    public CreateHouseRequest(Context context, Callback callback) {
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
        // If either the response or the callback is null, nothing is delivered and no error is
        // raised.
        if (callback != null && response != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void onRawResponse(String response) {

    }

    public void createHouse(String user_id, String name) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("name", name);

        postJson("http://www.backend.example" + "/createHouse", params);
    }
}
