/*
 * Loads a user's profile, parses it into UserInfo and hands it to Callback. Unlike the other
 * requests, it also keeps the result: the raw body is saved through PrefsManager and the bean is
 * set on the App instance.
 */
package app.api.request;

import android.content.Context;

import app.http.HttpRequest;
import app.net.callback.ApiCallback;
import app.storage.PrefsManager;

import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.UserInfo;

import java.util.HashMap;

public class GetUserInfoRequest extends ApiCallback {

    public interface Callback {
        void onSuccess(String response, UserInfo result);
        void onError(int errorCode, String message, String jsonStr);
    }

    public Callback callback;

    public GetUserInfoRequest(Context context, Callback callback) {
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
        if (callback != null && response != null) {
            UserInfo result = HttpRequest.parseJson(response, UserInfo.class);
            // The callback runs before the profile is saved, so code inside onSuccess that reads
            // App or PrefsManager still sees the previous user info. If onSuccess throws, neither
            // save happens. Because the saves sit inside the same null check, nothing is cached
            // when the callback is null.
            callback.onSuccess(response, result);
            PrefsManager.getInstance().saveUserInfo(response);
            App.getInstance().setUserInfo(result);
        }
    }

    @Override
    public void onRawResponse(String response) {

    }

    public void getUserInfo(String user_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);

        postJson("http://www.backend.example" + "/getUserInfo", params);
    }
}
