/*
 * Loads one page of a user's types by posting the user id and paging values as JSON. On success
 * the data string is parsed into GetAllTypeResult, and the listener gets both the raw text and the
 * parsed object. Status errors are relayed as the code, message and raw JSON.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;

import com.nortetix.itemmanagement.bean.GetAllTypeResult;

import java.util.HashMap;

/**
 * 获取所有类型
 */
public class GetAllTypesRequest extends ApiCallback {
    public GetAllTypesCallback listener;

    public GetAllTypesRequest(Context context, GetAllTypesCallback listener) {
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
        // The guard runs before parsing, so no parse happens and no callback fires when the
        // listener is null or the data is null.
        if (listener == null || dataValue == null) {
            return;
        }
        GetAllTypeResult result = HttpRequest.parseJson(
                dataValue, GetAllTypeResult.class);
        listener.onSuccess(dataValue, result);
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestGetAllTypes(String userId, String pageNo, String pageSize) {
        String url = "https://www.service.example" + "/allTypes";

        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("user_id", userId);
        // Page number and size stay strings as passed, e.g. "2" and "10", with no range check.
        pairs.put("page_no", pageNo);
        pairs.put("page_size", pageSize);

        postJson(url, pairs);
    }

    public interface GetAllTypesCallback {
        void onSuccess(String rawJson, GetAllTypeResult result);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
