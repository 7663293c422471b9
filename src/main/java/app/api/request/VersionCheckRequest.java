/*
 * Asks the server for the latest app version and returns the reply raw and parsed into
 * VersionInfo. checkUpdate takes no user id and uses getRequest with an empty parameter map rather
 * than postJson. The reply returns to this object through its ApiCallback overrides.
 */
package app.api.request;

import android.content.Context;

import app.net.callback.ApiCallback;
import app.http.HttpRequest;
import com.nortetix.itemmanagement.bean.VersionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本检查请求类
 */
public class VersionCheckRequest extends ApiCallback {

    public VersionCheckCallback listener;

    public interface VersionCheckCallback {
        void onSuccess(String rawJson, VersionInfo versionInfo);

        void onError(int code, String msg, String rawJson);
    }

    public VersionCheckRequest(Context ctx, VersionCheckCallback listener) {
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
            VersionInfo versionInfo = HttpRequest.parseJson(data, VersionInfo.class);
            listener.onSuccess(data, versionInfo);
        }
    }

    /**
     * 检查应用更新
     */
    public void checkUpdate() {
        // The map is left empty, so the request carries no parameters from the client.
        Map<String, Object> params = new HashMap<>();

        String url = "http://www.apihost.example" + "/checkUpdate";
        getRequest(url, params);
    }
}
