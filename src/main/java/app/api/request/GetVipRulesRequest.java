/*
 * Fetches the list of VIP rules and delivers it to Callback as text plus a List of VipRule. It is
 * the only request here sent with getRequest rather than postJson, and the only one that parses
 * into a list.
 */
package app.api.request;

import android.content.Context;

import app.http.HttpRequest;
import app.net.callback.ApiCallback;

import com.google.gson.reflect.TypeToken;
import com.nortetix.itemmanagement.bean.VipRule;

import java.util.HashMap;
import java.util.List;

public class GetVipRulesRequest extends ApiCallback {

    public interface Callback {
        void onSuccess(String response, List<VipRule> result);
        void onError(int errorCode, String message, String jsonStr);
    }

    public Callback callback;

    public GetVipRulesRequest(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onStatusError(int errorCode, String message, String jsonStr) {
        if (callback != null) {
            callback.onError(errorCode, message, jsonStr);
        }
    }

    @Override
    public void onDataSuccess(String response) {
        if (callback != null && response != null) {
            // The anonymous TypeToken subclass keeps the generic type List<VipRule>, which a plain
            // class literal would lose to erasure.
            List<VipRule> result = HttpRequest.parseJsonList(response, new TypeToken<List<VipRule>>() {}.getType());
            callback.onSuccess(response, result);
        }
    }

    @Override
    public void onRawResponse(String response) {

    }

    public void getVipRules() {
        // The map stays empty because this call takes no inputs.
        HashMap<String, Object> params = new HashMap<>();
        getRequest("http://www.backend.example" + "/getVipRule", params);
    }
}
