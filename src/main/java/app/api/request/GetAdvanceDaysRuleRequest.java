/*
 * Asks the server for the advance-days rule with a parameterless GET and returns the reply
 * untouched. On success the raw data string goes to the listener, which does its own parsing. A
 * status error forwards the code, message and raw JSON.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;

/**
 * 获取提前天数规则
 */
public class GetAdvanceDaysRuleRequest extends ApiCallback {
    public GetAdvanceDaysRuleCallback listener;

    public GetAdvanceDaysRuleRequest(Context context, GetAdvanceDaysRuleCallback listener) {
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
        // A null data string is dropped without either callback firing.
        if (listener != null && dataValue != null) {
            listener.onSuccess(dataValue);
        }
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestGetAdvanceDaysRule() {
        String url = "https://www.service.example" + "/getAdvanceDaysRule";

        // The map stays empty, so the GET carries no parameters, but getRequest still receives a
        // map rather than null.
        HashMap<String, Object> pairs = new HashMap<>();

        getRequest(url, pairs);
    }

    public interface GetAdvanceDaysRuleCallback {
        void onSuccess(String rawJson);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
