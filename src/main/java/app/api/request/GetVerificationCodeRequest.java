/*
 * Asks the server to issue a verification code for a mobile number and reports the reply through
 * Callback, parsed into GetVerificationCodeResult on success. Only the mobile key is sent, with no
 * user_id, unlike the other requests here.
 */
package app.api.request;

import android.content.Context;

import app.http.HttpRequest;
import app.net.callback.ApiCallback;

import com.nortetix.itemmanagement.bean.GetVerificationCodeResult;

import java.util.HashMap;

public class GetVerificationCodeRequest extends ApiCallback {

    public interface Callback {
        void onSuccess(String response, GetVerificationCodeResult result);
        void onError(int errorCode, String message, String jsonStr);
    }

    public Callback callback;

    public GetVerificationCodeRequest(Context context, Callback callback) {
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
        if (callback != null && response != null) {
            // Runs only for a non-null body with a callback set; the raw text is passed alongside
            // the bean.
            GetVerificationCodeResult result = HttpRequest.parseJson(response, GetVerificationCodeResult.class);
            callback.onSuccess(response, result);
        }
    }

    @Override
    public void onRawResponse(String response) {

    }

    /**
     * mobile is sent as given to the getCode endpoint, with no format or empty check.
     */
    public void getVerificationCode(String mobile) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);

        postJson("http://www.backend.example" + "/getCode", params);
    }
}
