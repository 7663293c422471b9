/*
 * Updates a user's profile by sending sex, nickname, birthday and portrait object key to
 * /updateUserInfo, and relays the raw reply. Every call puts all five keys in the body, including
 * any the caller passes as null.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新用户信息请求类
 */
public class UserInfoUpdateRequest extends ApiCallback {

    public UserInfoUpdateCallback listener;

    public interface UserInfoUpdateCallback {
        void onSuccess(String rawJson);

        void onError(int code, String msg, String rawJson);
    }

    public UserInfoUpdateRequest(Context ctx, UserInfoUpdateCallback listener) {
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
            // Non-null data alone triggers onSuccess; no parsed object is produced for this
            // request.
            listener.onSuccess(data);
        }
    }

    /**
     * 更新用户信息
     * @param userId 用户ID
     * @param sex 性别
     * @param nickName 昵称
     * @param birthday 生日
     * @param portraitObjectKey 头像对象key
     */
    public void updateUserInfo(String userId, int sex, String nickName, String birthday, String portraitObjectKey) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        // sex is put as an Integer and the other values as Strings. The birthday format is not
        // checked here.
        params.put("sex", sex);
        params.put("nick_name", nickName);
        params.put("birthday", birthday);
        params.put("portrait_object_key", portraitObjectKey);

        String url = "http://www.apihost.example" + "/updateUserInfo";
        postJson(url, params);
    }
}
