/*
 * Loads one page of goods that match both a house and a type, returning it raw and parsed into
 * GetHouseTypeGoodsResult. loadGoodsByHouseAndType posts the user, house, type and paging strings
 * to /getGoodsByHouseAndType. The reply returns to this same object as an ApiCallback.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;
import com.nortetix.itemmanagement.bean.GetHouseTypeGoodsResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过家室和类型获取物品请求类
 */
public class HouseTypeGoodsRequest extends ApiCallback {

    public HouseTypeGoodsCallback listener;

    public interface HouseTypeGoodsCallback {
        void onSuccess(String rawJson, GetHouseTypeGoodsResult result);

        void onError(int code, String msg, String rawJson);
    }

    public HouseTypeGoodsRequest(Context ctx, HouseTypeGoodsCallback listener) {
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
            // Parsing needs both a listener and non-null data; otherwise the reply is dropped with
            // no callback. The result class differs from those of both the house-only and the
            // type-only lookups.
            GetHouseTypeGoodsResult result = HttpRequest.parseJson(data, GetHouseTypeGoodsResult.class);
            listener.onSuccess(data, result);
        }
    }

    /**
     * 通过家室id与类型id加载物品
     * @param userId 用户ID
     * @param houseId 家室ID
     * @param typeId 类型ID
     * @param pageNo 页码
     * @param pageSize 每页数量
     */
    public void loadGoodsByHouseAndType(String userId, String houseId, String typeId, String pageNo, String pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("house_id", houseId);
        // Both ids travel together in one body, and there is no fallback when either is empty.
        params.put("type_id", typeId);
        params.put("page_no", pageNo);
        params.put("page_size", pageSize);

        String url = "http://www.apihost.example" + "/getGoodsByHouseAndType";
        postJson(url, params);
    }
}
