/*
 * Sets or clears a user's favourite mark on one goods item by posting to /cancelOrCollect, and
 * relays the raw reply. The same object receives the reply as an ApiCallback. One method covers
 * both directions, and the direction is carried only by the isCollect value the caller passes.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏或取消收藏请求类
 */
public class CollectRequest extends ApiCallback {

    public CollectCallback listener;

    public interface CollectCallback {
        void onSuccess(String rawJson);

        void onError(int code, String msg, String rawJson);
    }

    public CollectRequest(Context ctx, CollectCallback listener) {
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
            listener.onSuccess(data);
        }
    }

    /**
     * 收藏或取消收藏
     * @param userId 用户ID
     * @param isCollect 是否收藏
     * @param goodsId 物品ID
     */
    public void cancelOrCollect(String userId, int isCollect, String goodsId) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        // The map holds a boxed Integer under this key, while user_id and goods_id hold Strings.
        params.put("is_collect", isCollect);
        params.put("goods_id", goodsId);

        String url = "http://www.apihost.example" + "/cancelOrCollect";
        postJson(url, params);
    }
}
