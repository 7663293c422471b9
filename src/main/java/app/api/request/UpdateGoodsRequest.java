/*
 * Saves every field of one goods record in a single JSON post, including place, type, source,
 * brand, reminder settings and image changes. Reply handling differs from the other requests. A
 * status error's raw JSON is parsed into GoodsUpperLimitResult and passed to onFailure, while
 * success returns the raw data string unparsed.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;

import com.nortetix.itemmanagement.bean.GoodsUpperLimitResult;

import java.util.HashMap;

/**
 * 修改物品
 */
public class UpdateGoodsRequest extends ApiCallback {
    /**
     * Public and null-checked on every reply, so clearing it suppresses both callbacks.
     */
    public UpdateGoodsCallback listener;

    public UpdateGoodsRequest(Context context, UpdateGoodsCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onStatusError(int errorCode, String message, String rawJson) {
        // Failure reaches the listener only when raw JSON exists. A status error with null rawJson
        // is dropped, and neither its code nor its message is reported.
        if (listener != null && rawJson != null) {
            GoodsUpperLimitResult result = HttpRequest.parseJson(rawJson,
                    GoodsUpperLimitResult.class);
            listener.onFailure(errorCode, message, result);
        }
    }

    @Override
    public void onDataSuccess(String dataValue) {
        // Null data likewise produces no callback.
        if (listener != null && dataValue != null) {
            listener.onSuccess(dataValue);
        }
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    /**
     * Takes every field by position. Many neighbouring parameters share a type, with long runs of
     * ints and of Strings, so the compiler cannot catch two swapped arguments. Each value is sent
     * under a fixed snake_case key, and nothing is validated or defaulted.
     */
    public void requestUpdateGoods(String userId, int goodsId, String name, String house,
                                   int houseId, String storagePoint, int storagePointId,
                                   String type, int typeId, int quantity, String unit,
                                   String from, int fromId, String price, String brand,
                                   int brandId, String model, String capacity, String remarks,
                                   int isCollect, int buyTime, int expirationTime,
                                   int isOverdueReminder, int expirationAdvanceDays0,
                                   int expirationAdvanceDays1, int expirationAdvanceDays3,
                                   int expirationAdvanceDays7, int expirationAdvanceDays30,
                                   int warrantyTime, int isWarrantyReminder,
                                   int warrantyAdvanceDays0, int warrantyAdvanceDays1,
                                   int warrantyAdvanceDays3, int warrantyAdvanceDays7,
                                   int warrantyAdvanceDays30, int customRemindTime,
                                   String customRemindMatter, int customAdvanceDays0,
                                   int customAdvanceDays1, int customAdvanceDays3,
                                   int customAdvanceDays7, int customAdvanceDays30,
                                   String updateImgKeys, String deleteImgIds) {
        String url = "https://www.service.example" + "/updateGoods";

        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("user_id", userId);
        // Numeric ids, counts and times go in as autoboxed Integers. Text fields stay Strings,
        // including price, so any number formatting of price is up to the caller.
        pairs.put("goods_id", goodsId);
        pairs.put("name", name);
        // Each entity is sent twice, as display text and as an id, e.g. house with house_id. Both
        // come straight from the caller and are not checked against each other.
        pairs.put("house", house);
        pairs.put("house_id", houseId);
        pairs.put("storage_point", storagePoint);
        pairs.put("storage_point_id", storagePointId);
        pairs.put("type", type);
        pairs.put("type_id", typeId);
        pairs.put("quantity", quantity);
        pairs.put("unit", unit);
        pairs.put("from", from);
        pairs.put("from_id", fromId);
        pairs.put("price", price);
        pairs.put("brand", brand);
        pairs.put("brand_id", brandId);
        pairs.put("model", model);
        pairs.put("capacity", capacity);
        pairs.put("remarks", remarks);
        pairs.put("is_collect", isCollect);
        pairs.put("buy_time", buyTime);
        pairs.put("expiration_time", expirationTime);
        pairs.put("is_overdue_reminder", isOverdueReminder);
        // The five advance-day values map one to one by suffix: expirationAdvanceDays7 goes under
        // expiration_advance_days_7. The same 0, 1, 3, 7, 30 pattern repeats for the warranty and
        // custom groups.
        pairs.put("expiration_advance_days_0", expirationAdvanceDays0);
        pairs.put("expiration_advance_days_1", expirationAdvanceDays1);
        pairs.put("expiration_advance_days_3", expirationAdvanceDays3);
        pairs.put("expiration_advance_days_7", expirationAdvanceDays7);
        pairs.put("expiration_advance_days_30", expirationAdvanceDays30);
        pairs.put("warranty_time", warrantyTime);
        pairs.put("is_warranty_reminder", isWarrantyReminder);
        pairs.put("warranty_advance_days_0", warrantyAdvanceDays0);
        pairs.put("warranty_advance_days_1", warrantyAdvanceDays1);
        pairs.put("warranty_advance_days_3", warrantyAdvanceDays3);
        pairs.put("warranty_advance_days_7", warrantyAdvanceDays7);
        pairs.put("warranty_advance_days_30", warrantyAdvanceDays30);
        pairs.put("custom_remind_time", customRemindTime);
        pairs.put("custom_remind_matter", customRemindMatter);
        pairs.put("custom_advance_days_0", customAdvanceDays0);
        pairs.put("custom_advance_days_1", customAdvanceDays1);
        pairs.put("custom_advance_days_3", customAdvanceDays3);
        pairs.put("custom_advance_days_7", customAdvanceDays7);
        pairs.put("custom_advance_days_30", customAdvanceDays30);
        // Image additions and deletions travel as two separate strings in the same request, and
        // their format is left to the caller.
        pairs.put("update_img_keys", updateImgKeys);
        pairs.put("delete_img_ids", deleteImgIds);

        postJson(url, pairs);
    }

    public interface UpdateGoodsCallback {
        void onSuccess(String rawJson);
        /**
         * Unlike the other callbacks in this set, failure carries a parsed GoodsUpperLimitResult
         * instead of the raw JSON, so the listener never receives the error text unparsed.
         */
        void onFailure(int errorCode, String message, GoodsUpperLimitResult result);
    }
}
