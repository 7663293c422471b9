/*
 * Fetches one page of a user's sources from /allFroms and delivers it raw and parsed into
 * GetFromResult. The caller invokes loadAllFroms once per page. Each reply arrives at this
 * object's ApiCallback overrides, which parse only when a listener is set and data is non-null.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;
import com.nortetix.itemmanagement.bean.GetFromResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 来源列表请求类
 */
public class FromListRequest extends ApiCallback {

    public FromListCallback listener;

    public interface FromListCallback {
        void onSuccess(String rawJson, GetFromResult result);

        void onError(int code, String msg, String rawJson);
    }

    public FromListRequest(Context ctx, FromListCallback listener) {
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
            // The parse target is GetFromResult, not the goods result type used by the
            // goods-by-source lookup.
            GetFromResult result = HttpRequest.parseJson(data, GetFromResult.class);
            listener.onSuccess(data, result);
        }
    }

    /**
     * 获取所有来源列表
     */
    public void loadAllFroms(String userId, String pageNo, String pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        // page_no and page_size are the only inputs besides user_id. The method applies no other
        // filter.
        params.put("page_no", pageNo);
        params.put("page_size", pageSize);

        String url = "http://www.apihost.example" + "/allFroms";
        postJson(url, params);
    }
}
