/*
 * Creates a goods record from a long, flat list of fields and reports back through Callback, with
 * parsed beans on both paths. createGoods packs every argument into a map and posts it as JSON to
 * the createGoods endpoint. The overridden ApiCallback hooks parse success text into
 * CreateGoodsResult and error text into GoodsUpperLimitResult before calling the callback. The
 * callback field is read when each response arrives, so replacing it after createGoods changes who
 * receives the result.
 */
package app.api.request;

import android.content.Context;

import app.http.HttpRequest;
import app.net.callback.ApiCallback;

import com.nortetix.itemmanagement.bean.CreateGoodsResult;
import com.nortetix.itemmanagement.bean.GoodsUpperLimitResult;

import java.util.HashMap;

public class CreateGoodsRequest extends ApiCallback {

    public interface Callback {
        void onSuccess(String response, CreateGoodsResult result);
        void onError(int errorCode, String message, GoodsUpperLimitResult result);
    }

    public Callback callback;

    public CreateGoodsRequest(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onStatusError(int errorCode, String message, String jsonStr) {
        // Unlike the sibling requests, an error with a null jsonStr is dropped entirely, so the
        // callback is never told of that failure. Otherwise the error body is parsed as
        // GoodsUpperLimitResult and passed on with the code and message.
        if (callback != null && jsonStr != null) {
            GoodsUpperLimitResult limitResult = HttpRequest.parseJson(jsonStr, GoodsUpperLimitResult.class);
            callback.onError(errorCode, message, limitResult);
        }
    }

    @Override
    public void onDataSuccess(String response) {
        // Both the raw text and the parsed CreateGoodsResult are passed on, so callers can still
        // read fields the bean does not declare.
        if (callback != null && response != null) {
            CreateGoodsResult result = HttpRequest.parseJson(response, CreateGoodsResult.class);
            callback.onSuccess(response, result);
        }
    }

    @Override
    public void onRawResponse(String response) {

    }

    /**
     * Each argument is put under a key spelled like its parameter name. Renaming a parameter
     * leaves the wire key alone, but editing a key string changes what the server receives. Ids,
     * quantity, flags and time values are ints and go out as numbers, while price and keys_str are
     * Strings. The groups of keys suffixed 0, 1, 3, 7 and 30 are independent ints, and nothing
     * checks them against each other.
     */
    public void createGoods(String user_id, String name, String house, int house_id, String storage_point, int storage_point_id,
                            String type, int type_id, int quantity, String unit, String from, int from_id, String price, String brand,
                            int brand_id, String model, String capacity, String remarks, int is_collect, int buy_time, int expiration_time,
                            int is_overdue_reminder, int expiration_advance_days_0, int expiration_advance_days_1, int expiration_advance_days_3,
                            int expiration_advance_days_7, int expiration_advance_days_30, int warranty_time, int is_warranty_reminder,
                            int warranty_advance_days_0, int warranty_advance_days_1, int warranty_advance_days_3, int warranty_advance_days_7,
                            int warranty_advance_days_30, int custom_remind_time, String custom_remind_matter, int custom_advance_days_0,
                            int custom_advance_days_1, int custom_advance_days_3, int custom_advance_days_7, int custom_advance_days_30,
                            String keys_str) {
        // A HashMap keeps no order, so the JSON field order is not fixed. No argument is
        // validated, and null Strings go into the map unchanged.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("name", name);
        params.put("house", house);
        params.put("house_id", house_id);
        params.put("storage_point", storage_point);
        params.put("storage_point_id", storage_point_id);
        params.put("type", type);
        params.put("type_id", type_id);
        params.put("quantity", quantity);
        params.put("unit", unit);
        params.put("from", from);
        params.put("from_id", from_id);
        params.put("price", price);
        params.put("brand", brand);
        params.put("brand_id", brand_id);
        params.put("model", model);
        params.put("capacity", capacity);
        params.put("remarks", remarks);
        params.put("is_collect", is_collect);
        params.put("buy_time", buy_time);
        params.put("expiration_time", expiration_time);
        params.put("is_overdue_reminder", is_overdue_reminder);
        params.put("expiration_advance_days_0", expiration_advance_days_0);
        params.put("expiration_advance_days_1", expiration_advance_days_1);
        params.put("expiration_advance_days_3", expiration_advance_days_3);
        params.put("expiration_advance_days_7", expiration_advance_days_7);
        params.put("expiration_advance_days_30", expiration_advance_days_30);
        params.put("warranty_time", warranty_time);
        params.put("is_warranty_reminder", is_warranty_reminder);
        params.put("warranty_advance_days_0", warranty_advance_days_0);
        params.put("warranty_advance_days_1", warranty_advance_days_1);
        params.put("warranty_advance_days_3", warranty_advance_days_3);
        params.put("warranty_advance_days_7", warranty_advance_days_7);
        params.put("warranty_advance_days_30", warranty_advance_days_30);
        params.put("custom_remind_time", custom_remind_time);
        params.put("custom_remind_matter", custom_remind_matter);
        params.put("custom_advance_days_0", custom_advance_days_0);
        params.put("custom_advance_days_1", custom_advance_days_1);
        params.put("custom_advance_days_3", custom_advance_days_3);
        params.put("custom_advance_days_7", custom_advance_days_7);
        params.put("custom_advance_days_30", custom_advance_days_30);
        params.put("keys_str", keys_str);

        postJson("http://www.backend.example" + "/createGoods", params);
    }
}
