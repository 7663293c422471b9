/*
 * Searches a user's goods by keyword one page at a time, posting to /searchGoods and returning the
 * reply raw and as GetFilterGoodsResult. The reply comes back through this object's ApiCallback
 * overrides. Each further page takes another searchGoods call with a new page_no.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;
import com.nortetix.itemmanagement.bean.GetFilterGoodsResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 物品检索请求类
 */
public class GoodsSearchRequest extends ApiCallback {

    public GoodsSearchCallback listener;

    public interface GoodsSearchCallback {
        void onSuccess(String rawJson, GetFilterGoodsResult result);

        void onError(int code, String msg, String rawJson);
    }

    public GoodsSearchRequest(Context ctx, GoodsSearchCallback listener) {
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
            GetFilterGoodsResult result = HttpRequest.parseJson(data, GetFilterGoodsResult.class);
            // The listener gets the raw JSON and the parsed result together. With a null listener
            // or null data, nothing is called.
            listener.onSuccess(data, result);
        }
    }

    /**
     * 物品检索
     * @param userId 用户ID
     * @param keyword 关键字
     * @param pageNo 页码
     * @param pageSize 每页数量
     */
    public void searchGoods(String userId, String keyword, String pageNo, String pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        // The keyword is sent as given, without trimming or an empty check, so an empty keyword is
        // passed through as is.
        params.put("keyword", keyword);
        params.put("page_no", pageNo);
        params.put("page_size", pageSize);

        String url = "http://www.apihost.example" + "/searchGoods";
        postJson(url, params);
    }
}
