/*
 * Sends an Alipay payment order for a user to /alipay and hands the server's reply back unparsed.
 * One instance builds the request with pay and, being an ApiCallback, also receives the result.
 * The listener, given at construction or assigned later to the public field, is read only when a
 * reply arrives.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付请求类
 */
public class AlipayRequest extends ApiCallback {

    public AlipayCallback listener;

    public interface AlipayCallback {
        void onSuccess(String rawJson);

        void onError(int code, String msg, String rawJson);
    }

    public AlipayRequest(Context ctx, AlipayCallback listener) {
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
        // A null data string reaches neither listener method, so the caller hears nothing for that
        // reply.
        if (listener != null && data != null) {
            listener.onSuccess(data);
        }
    }

    /**
     * 支付宝支付
     * @param userId 用户ID
     * @param totalAmount 总金额
     * @param subject 标题
     */
    public void pay(String userId, String totalAmount, String subject) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("total_amount", totalAmount);
        params.put("subject", subject);

        String url = "http://www.apihost.example" + "/alipay";
        postJson(url, params);
    }
}
