/*
 * Loads one sorted page of goods stored in a given house and returns it raw and parsed into
 * GetHouseGoodsResult. loadGoodsByHouse posts the user, house, sort field, sort direction and
 * paging strings to /getGoodsByHouse. The same object then receives the reply as an ApiCallback
 * and parses it only when a listener is set and data is non-null.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;
import com.nortetix.itemmanagement.bean.GetHouseGoodsResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过家室获取物品请求类
 */
public class HouseGoodsRequest extends ApiCallback {

    public HouseGoodsCallback listener;

    public interface HouseGoodsCallback {
        void onSuccess(String rawJson, GetHouseGoodsResult result);

        void onError(int code, String msg, String rawJson);
    }

    public HouseGoodsRequest(Context ctx, HouseGoodsCallback listener) {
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
            // The parse target is GetHouseGoodsResult, not the GetFilterGoodsResult used by the
            // brand, type and source lookups.
            GetHouseGoodsResult result = HttpRequest.parseJson(data, GetHouseGoodsResult.class);
            listener.onSuccess(data, result);
        }
    }

    /**
     * 通过家室id加载物品
     * @param userId 用户ID
     * @param houseId 家室ID
     * @param orderName 排序字段名
     * @param order 排序方式
     * @param pageNo 页码
     * @param pageSize 每页数量
     */
    public void loadGoodsByHouse(String userId, String houseId, String orderName, String order, String pageNo, String pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("house_id", houseId);
        // The sort field and direction are forwarded as free strings. Their allowed values are not
        // checked here.
        params.put("order_name", orderName);
        params.put("order", order);
        params.put("page_no", pageNo);
        params.put("page_size", pageSize);

        String url = "http://www.apihost.example" + "/getGoodsByHouse";
        postJson(url, params);
    }
}
