/*
 * Requests a user's goods balance from /getGoodsBalance with only user_id in the body. It returns
 * the reply raw and parsed into GetGoodsBalanceResult. The same instance sends the request and, as
 * an ApiCallback, receives the reply. Status errors are forwarded untouched with their code,
 * message and raw body.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;
import com.nortetix.itemmanagement.bean.GetGoodsBalanceResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品余额请求类
 */
public class GoodsBalanceRequest extends ApiCallback {

    public GoodsBalanceCallback listener;

    public interface GoodsBalanceCallback {
        void onSuccess(String rawJson, GetGoodsBalanceResult result);

        void onError(int code, String msg, String rawJson);
    }

    public GoodsBalanceRequest(Context ctx, GoodsBalanceCallback listener) {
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
            // Parsing happens only after both null checks pass, so a null data string produces no
            // callback at all.
            GetGoodsBalanceResult result = HttpRequest.parseJson(data, GetGoodsBalanceResult.class);
            listener.onSuccess(data, result);
        }
    }

    /**
     * 获取商品余额
     */
    public void loadGoodsBalance(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);

        String url = "http://www.apihost.example" + "/getGoodsBalance";
        postJson(url, params);
    }
}
