/*
 * Loads one page of a user's brands by posting the user id, page number and page size as JSON. On
 * success the data string is parsed into GetAllBrandResult and delivered with the raw text. Status
 * errors reach the listener unchanged.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;

import com.nortetix.itemmanagement.bean.GetAllBrandResult;

import java.util.HashMap;

/**
 * 获取所有品牌
 */
public class GetAllBrandsRequest extends ApiCallback {
    public GetAllBrandsCallback listener;

    public GetAllBrandsRequest(Context context, GetAllBrandsCallback listener) {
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
        // The guard runs before parsing, so a missing listener or null data skips the parse
        // entirely and no callback fires.
        if (listener == null || dataValue == null) {
            return;
        }
        GetAllBrandResult result = HttpRequest.parseJson(
                dataValue, GetAllBrandResult.class);
        listener.onSuccess(dataValue, result);
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestGetAllBrands(String userId, String pageNo, String pageSize) {
        String url = "https://www.service.example" + "/allBrands";

        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("user_id", userId);
        // Paging values are sent as strings exactly as the caller passes them, e.g. "1" and "20";
        // nothing here validates them.
        pairs.put("page_no", pageNo);
        pairs.put("page_size", pageSize);

        postJson(url, pairs);
    }

    public interface GetAllBrandsCallback {
        void onSuccess(String rawJson, GetAllBrandResult result);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
