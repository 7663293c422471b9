/*
 * Creates a brand for a user by posting user_id and name as JSON to /createBrand, then relays the
 * unparsed reply. One instance both sends the request and, as an ApiCallback, receives the result.
 * Errors are forwarded to onError with their code, message and raw body.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增品牌请求类
 */
public class BrandCreateRequest extends ApiCallback {

    public BrandCreateCallback listener;

    public interface BrandCreateCallback {
        void onSuccess(String rawJson);

        void onError(int code, String msg, String rawJson);
    }

    public BrandCreateRequest(Context ctx, BrandCreateCallback listener) {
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
        // Both checks must pass. With no listener, or with a null data string, the reply is
        // dropped and neither callback fires.
        if (listener != null && data != null) {
            listener.onSuccess(data);
        }
    }

    /**
     * 新增品牌
     * @param userId 用户ID
     * @param name 品牌名称
     */
    public void createBrand(String userId, String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("name", name);

        String url = "http://www.apihost.example" + "/createBrand";
        postJson(url, params);
    }
}
