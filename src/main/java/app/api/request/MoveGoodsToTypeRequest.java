/*
 * Moves several goods to one type in a single call. It posts the user id, a string of goods ids
 * and the target type id as JSON. Replies reach the listener unparsed.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;

/**
 * 移动商品到指定类型
 */
public class MoveGoodsToTypeRequest extends ApiCallback {
    public MoveGoodsToTypeCallback listener;

    public MoveGoodsToTypeRequest(Context context, MoveGoodsToTypeCallback listener) {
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
        // A null data string drops the reply without either callback.
        if (listener != null && dataValue != null) {
            listener.onSuccess(dataValue);
        }
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestMoveGoodsToType(String userId, String goodsIdsStr, String toTypeId) {
        String url = "https://www.service.example" + "/moveMultipleGoodsToType";

        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("user_id", userId);
        // One string carries every goods id. Its format is neither built nor checked here.
        pairs.put("goods_ids_str", goodsIdsStr);
        // The target type id is taken as a String and sent without conversion.
        pairs.put("to_type_id", toTypeId);

        postJson(url, pairs);
    }

    public interface MoveGoodsToTypeCallback {
        void onSuccess(String rawJson);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
