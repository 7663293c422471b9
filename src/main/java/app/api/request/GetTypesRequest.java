/*
 * Requests one page of types and delivers it to Callback as text plus a GetTypeFromHouseResult.
 * getTypesFromUser posts to the getTypesFromUser endpoint, and its body carries house_id as well
 * as user_id.
 */
package app.api.request;

import android.content.Context;

import app.http.HttpRequest;
import app.net.callback.ApiCallback;

import com.nortetix.itemmanagement.bean.GetTypeFromHouseResult;

import java.util.HashMap;

public class GetTypesRequest extends ApiCallback {

    public interface Callback {
        void onSuccess(String response, GetTypeFromHouseResult result);
        void onError(int errorCode, String message, String jsonStr);
    }

    public Callback callback;

    public GetTypesRequest(Context context, Callback callback) {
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
            // The bean is parsed only when both the callback and the body are non-null. Errors are
            // passed on unparsed.
            GetTypeFromHouseResult result = HttpRequest.parseJson(response, GetTypeFromHouseResult.class);
            callback.onSuccess(response, result);
        }
    }

    @Override
    public void onRawResponse(String response) {

    }

    /**
     * As in GetStoragePointsRequest, house_id is the first argument, and all four values go out as
     * strings with no range check.
     */
    public void getTypesFromUser(String house_id, String user_id, String page_no, String page_size) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("house_id", house_id);
        params.put("user_id", user_id);
        params.put("page_no", page_no);
        params.put("page_size", page_size);

        postJson("http://www.backend.example" + "/getTypesFromUser", params);
    }
}
