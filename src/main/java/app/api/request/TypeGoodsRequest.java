/*
 * Loads one page of a user's goods of a given type from /getGoodsByType and delivers it raw and
 * parsed into GetFilterGoodsResult. The brand, source and search lookups share that result type.
 * loadGoodsByType builds the body, and the reply returns to this object through its ApiCallback
 * overrides.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;
import com.nortetix.itemmanagement.bean.GetFilterGoodsResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过类型获取物品请求类
 */
public class TypeGoodsRequest extends ApiCallback {

    public TypeGoodsCallback listener;

    public interface TypeGoodsCallback {
        void onSuccess(String rawJson, GetFilterGoodsResult result);

        void onError(int code, String msg, String rawJson);
    }

    public TypeGoodsRequest(Context ctx, TypeGoodsCallback listener) {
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
            // The raw string and the parsed result go to the listener together. A missing listener
            // or null data means no parse and no callback.
            GetFilterGoodsResult result = HttpRequest.parseJson(data, GetFilterGoodsResult.class);
            listener.onSuccess(data, result);
        }
    }

    /**
     * 通过类型id加载物品
     * @param userId 用户ID
     * @param typeId 类型ID
     * @param pageNo 页码
     * @param pageSize 每页数量
     */
    public void loadGoodsByType(String userId, String typeId, String pageNo, String pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("type_id", typeId);
        // Paging values pass through as the caller's strings, without range checks.
        params.put("page_no", pageNo);
        params.put("page_size", pageSize);

        String url = "http://www.apihost.example" + "/getGoodsByType";
        postJson(url, params);
    }
}
