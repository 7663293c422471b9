/*
 * Fetches all houses of a user from /allHouses and returns them raw and as a List of House. The
 * request carries only user_id, with no paging. The reply arrives at this object's ApiCallback
 * overrides, which parse it only when a listener is set and data is non-null.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;
import com.google.gson.reflect.TypeToken;
import com.nortetix.itemmanagement.bean.House;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家室列表请求类
 */
public class HouseListRequest extends ApiCallback {

    public HouseListCallback listener;

    public interface HouseListCallback {
        void onSuccess(String rawJson, List<House> houses);

        void onError(int code, String msg, String rawJson);
    }

    public HouseListRequest(Context ctx, HouseListCallback listener) {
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
            // The anonymous TypeToken subclass keeps the List<House> element type at runtime. A
            // plain List.class would lose it to erasure, so this way the type passed to
            // parseJsonList still names House.
            List<House> houses = HttpRequest.parseJsonList(data, new TypeToken<List<House>>() {}.getType());
            listener.onSuccess(data, houses);
        }
    }

    /**
     * 获取所有家室列表
     */
    public void loadAllHouses(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);

        String url = "http://www.apihost.example" + "/allHouses";
        postJson(url, params);
    }
}
