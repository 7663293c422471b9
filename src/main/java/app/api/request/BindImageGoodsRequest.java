/*
 * Sends a request that binds one goods record's images to other goods records and passes the
 * outcome to a Callback. bindImageGoodsToOtherGoods builds the body and posts it. The ApiCallback
 * hooks overridden here forward error and success text to the callback without parsing it.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;

public class BindImageGoodsRequest extends ApiCallback {

    public interface Callback {
        void onSuccess(String response);
        void onError(int errorCode, String message, String jsonStr);
    }

    public Callback callback;

    public BindImageGoodsRequest(Context context, Callback callback) {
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
        // A null response is dropped without notice, so the callback gets neither onSuccess nor
        // onError.
        if (callback != null && response != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void onRawResponse(String response) {

    }

    public void bindImageGoodsToOtherGoods(String user_id, String source_goods_id, String target_goods_ids_str) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("goods_id", source_goods_id);
        // The source id is sent under goods_id and the target list under need_copy_img_ids,
        // exactly as given.
        params.put("need_copy_img_ids", target_goods_ids_str);

        postJson("http://www.backend.example" + "/imageGoodsBindToOtherGoods", params);
    }
}
