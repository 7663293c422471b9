/*
 * Loads one page of goods tied to a source and returns it as raw JSON plus a parsed
 * GetFilterGoodsResult. That is the same result type the brand, type and search lookups use.
 * loadGoodsByFrom posts the user, source id and paging strings to /getGoodsByFrom, and the reply
 * returns to this object's ApiCallback overrides.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;
import com.nortetix.itemmanagement.bean.GetFilterGoodsResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过来源获取物品请求类
 */
public class FromGoodsRequest extends ApiCallback {

    public FromGoodsCallback listener;

    public interface FromGoodsCallback {
        void onSuccess(String rawJson, GetFilterGoodsResult result);

        void onError(int code, String msg, String rawJson);
    }

    public FromGoodsRequest(Context ctx, FromGoodsCallback listener) {
        super(ctx);
        this.listener = listener;
    }

    @Override
    public void onRawResponse(String respondString) {

    }

    @Override
    public void onStatusError(int code, String errorMsg, String response) {
        if (listener != null) {
            listener.onError(code, errorMsg, response);
        }
    }

    @Override
    public void onDataSuccess(String data) {
        if (listener != null && data != null) {
            // Parsing runs only when a listener exists and data is non-null, so an absent listener
            // also skips the parse.
            GetFilterGoodsResult result = HttpRequest.parseJson(data, GetFilterGoodsResult.class);
            listener.onSuccess(data, result);
        }
    }

    /**
     * 通过来源id加载物品
     * @param userId 用户ID
     * @param fromId 来源ID
     * @param pageNo 页码
     * @param pageSize 每页数量
     */
    public void loadGoodsByFrom(String userId, String fromId, String pageNo, String pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("from_id", fromId);
        // Paging values are forwarded unchanged as strings. Nothing here checks that they are
        // numeric or positive.
        params.put("page_no", pageNo);
        params.put("page_size", pageSize);

        String url = "http://www.apihost.example" + "/getGoodsByFrom";
        postJson(url, params);
    }
}
