/*
 * Moves several goods in one call. It posts the user id, a single string of goods ids and the
 * target storage point id as JSON, then relays the unparsed reply to the listener.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;

/**
 * 移动商品到指定储藏点
 */
public class MoveGoodsToStoragePointRequest extends ApiCallback {
    public MoveGoodsToStoragePointCallback listener;

    public MoveGoodsToStoragePointRequest(Context context, MoveGoodsToStoragePointCallback listener) {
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
        // Null data drops the reply without either callback.
        if (listener != null && dataValue != null) {
            listener.onSuccess(dataValue);
        }
    }

    @Override
    public void onRawResponse(String respone) {
        // 可以在这里记录原始响应
    }

    public void requestMoveGoodsToStoragePoint(String userId, String goodsIdsStr, String toStoragePointId) {
        String url = "https://www.service.example" + "/moveMultipleGoodsToSP";

        HashMap<String, Object> pairs = new HashMap<>();
        pairs.put("user_id", userId);
        // All selected ids travel in this one string. The class neither builds nor checks its
        // format, so the caller must supply it ready to send.
        pairs.put("goods_ids_str", goodsIdsStr);
        // The target id is a String here, not an int, so it is sent exactly as the caller
        // formatted it.
        pairs.put("to_storage_point_id", toStoragePointId);

        postJson(url, pairs);
    }

    public interface MoveGoodsToStoragePointCallback {
        void onSuccess(String rawJson);
        void onFailure(int errorCode, String message, String rawJson);
    }
}
