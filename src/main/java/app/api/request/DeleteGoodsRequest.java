/*
 * Deletes a single goods record by id and passes the outcome to Callback, parsing success bodies
 * into DelGoodsResult. The callback field is read each time a response arrives, so setting it to
 * null afterwards silences both paths.
 */
package app.api.request;

import android.content.Context;

import app.http.HttpRequest;
import app.net.callback.ApiCallback;

import com.nortetix.itemmanagement.bean.DelGoodsResult;

import java.util.HashMap;

public class DeleteGoodsRequest extends ApiCallback {

    public interface Callback {
        void onSuccess(String response, DelGoodsResult result);
        void onError(int errorCode, String message, String jsonStr);
    }

    public Callback callback;

    public DeleteGoodsRequest(Context context, Callback callback) {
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
        // The raw body is passed alongside the parsed bean, so a field missing from DelGoodsResult
        // can still be read from the text.
        if (callback != null && response != null) {
            DelGoodsResult result = HttpRequest.parseJson(response, DelGoodsResult.class);
            callback.onSuccess(response, result);
        }
    }

    @Override
    public void onRawResponse(String response) {

    }

    /**
     * goods_id is sent as a number. DeleteMultipleGoodsRequest is the batch form, which takes the
     * ids as one string.
     */
    public void deleteGoods(String user_id, int goods_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("goods_id", goods_id);

        postJson("http://www.backend.example" + "/deleteGoods", params);
    }
}
