/*
 * Runs a filtered statistics query by posting the user id, a filter condition string and paging
 * values as JSON. A successful data string is parsed into GetFilterGoodsResult, the same result
 * type the collect-list request uses. The listener receives the raw text and the parsed object,
 * and status errors pass through unchanged.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;

import com.nortetix.itemmanagement.bean.GetFilterGoodsResult;

import java.util.HashMap;

/**
 * 统计过滤
 */
public class StatisticsFilterRequest extends ApiCallback {
    public StatisticsFilterCallback listener;

    public StatisticsFilterRequest(Context context, StatisticsFilterCallback listener) {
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
        // Checked before parsing, so no parse work happens when nobody listens or the data is
        // null; no callback fires in either case.
        if (listener == null || dataValue == null) {
            return;
        }
        GetFilterGoodsResult result = HttpRequest.parseJson(
                dataValue, GetFilterGoodsResult.class);
        listener.onSuccess(dataValue, result);
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestStatisticsFilter(String userId, String filterCondition,
                                        String pageNo, String pageSize) {
        String url = "https://www.service.example" + "/statisticsFilter";

        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("user_id", userId);
        // Passed through verbatim, so its content and format are left to the caller.
        pairs.put("filter_condition", filterCondition);
        pairs.put("page_no", pageNo);
        // Page number and size are strings, e.g. "1" and "20", and are not range-checked.
        pairs.put("page_size", pageSize);

        postJson(url, pairs);
    }

    public interface StatisticsFilterCallback {
        void onSuccess(String rawJson, GetFilterGoodsResult result);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
