/*
 * Loads one page of a user's goods for a brand and delivers it both as raw JSON and parsed into
 * GetFilterGoodsResult. loadGoodsByBrand posts the user, brand and paging values to
 * /getGoodsByBrand. The reply comes back to this same object through its ApiCallback overrides.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;
import com.nortetix.itemmanagement.bean.GetFilterGoodsResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过品牌获取物品请求类
 */
public class BrandGoodsRequest extends ApiCallback {

    public BrandGoodsCallback listener;

    public interface BrandGoodsCallback {
        void onSuccess(String rawJson, GetFilterGoodsResult result);

        void onError(int code, String msg, String rawJson);
    }

    public BrandGoodsRequest(Context ctx, BrandGoodsCallback listener) {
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
            // Parsing happens only on this path, after a listener and non-null data are confirmed,
            // so status errors never parse anything. The listener receives the raw string as well
            // as the parsed object.
            GetFilterGoodsResult result = HttpRequest.parseJson(data, GetFilterGoodsResult.class);
            listener.onSuccess(data, result);
        }
    }

    /**
     * 通过品牌id加载物品
     * @param userId 用户ID
     * @param brandId 品牌ID
     * @param pageNo 页码
     * @param pageSize 每页数量
     */
    public void loadGoodsByBrand(String userId, String brandId, String pageNo, String pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("brand_id", brandId);
        // Page number and size go out exactly as the caller's strings, for example "1" and "20",
        // with no check here.
        params.put("page_no", pageNo);
        params.put("page_size", pageSize);

        String url = "http://www.apihost.example" + "/getGoodsByBrand";
        postJson(url, params);
    }
}
