/*
 * Fetches a user's statistics from /statistics, posting only user_id, and returns the reply raw
 * and parsed into StatisticsResult. The same object sends the request and receives the outcome
 * through its ApiCallback overrides. Errors are forwarded unchanged with code, message and raw
 * body.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;
import com.nortetix.itemmanagement.bean.StatisticsResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计请求类
 */
public class StatisticsRequest extends ApiCallback {

    public StatisticsCallback listener;

    public interface StatisticsCallback {
        void onSuccess(String rawJson, StatisticsResult result);

        void onError(int code, String msg, String rawJson);
    }

    public StatisticsRequest(Context ctx, StatisticsCallback listener) {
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
            // Parsing runs only after a listener and a non-null data string are confirmed.
            // Otherwise the reply ends here without a callback.
            StatisticsResult result = HttpRequest.parseJson(data, StatisticsResult.class);
            listener.onSuccess(data, result);
        }
    }

    /**
     * 获取统计信息
     * @param userId 用户ID
     */
    public void loadStatistics(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);

        String url = "http://www.apihost.example" + "/statistics";
        postJson(url, params);
    }
}
