/*
 * Fetches home page data for a house and user and passes it to Callback as text plus a
 * HomePageDataResult. getHomePage posts to the homePage endpoint. Unlike GetUserInfoRequest, this
 * class stores nothing and only forwards the result.
 */
package app.api.request;

import android.content.Context;

import app.http.HttpRequest;
import app.net.callback.ApiCallback;

import com.nortetix.itemmanagement.bean.HomePageDataResult;

import java.util.HashMap;

public class HomePageRequest extends ApiCallback {

    public interface Callback {
        void onSuccess(String response, HomePageDataResult result);
        void onError(int errorCode, String message, String jsonStr);
    }

    public Callback callback;

    public HomePageRequest(Context context, Callback callback) {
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
            // Skipped when the callback or the body is null, so a caller waiting on the home page
            // then gets no call at all.
            HomePageDataResult result = HttpRequest.parseJson(response, HomePageDataResult.class);
            callback.onSuccess(response, result);
        }
    }

    @Override
    public void onRawResponse(String response) {

    }

    /**
     * Both ids are Strings, with house_id first, and nothing is checked before the post.
     */
    public void getHomePage(String house_id, String user_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("house_id", house_id);
        params.put("user_id", user_id);

        postJson("http://www.backend.example" + "/homePage", params);
    }
}
