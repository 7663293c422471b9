/*
 * Wraps each API request: the superclass sends it, a progress view is shown when showLoading is
 * set and hidden again in onSuccess or onError, and identity headers are added. onSuccess hands
 * the raw body to onRawResponse, then reads result, status and msg from the JSON. Status 100 goes
 * to onDataSuccess and any other status to onStatusError, and the two session-ending statuses
 * first clear the session and open the login guide.
 */
package app.net.callback;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.storage.PrefsManager;
import app.http.HttpRequest;
import app.progress.ProgressViews;
import app.util.Logger;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.NotLoginGuideActivity;
import com.nortetix.itemmanagement.app.App;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiCallback extends HttpRequest {
    public Class<?> dialogClass;
    public Context context;
    /**
     * Defaults to true and is read when a request starts, so changing it affects only later
     * requests.
     */
    public boolean showLoading = true;
    public ApiCallback(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void getRequest(String url, Map parameter) {
        super.getRequest(url, parameter);
        if(showLoading) {
            ProgressViews.notifyActivity(context, true, dialogClass);
        }
    }

    @Override
    public void postJson(String url, Map parameter) {
        super.postJson(url, parameter);
        if(showLoading) {
            ProgressViews.notifyActivity(context, true, dialogClass);
        }
    }

    @Override
    public void addHeaders(Map<String, String> headers) {
        String userAgent = "Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.87 Safari/537.36";
        headers.put("User-Agent", userAgent);
        // Authorization carries the current user's token, or an empty string when no user info is
        // held.
        String token = App.getInstance().getUserInfo()!=null ? App.getInstance().getUserInfo().token : "";
        headers.put("Authorization", token);
        headers.put("Device-Id", App.getInstance().getAppDeviceId());
    }

    @Override
    public void onError(String error) {
        ProgressViews.notifyActivity(context, false, dialogClass);
        // Transport failures are reported through onStatusError with a fixed status of 101, the
        // error text as msg and an empty result.
        onStatusError(101, error, "");
        if (error.contains("Unable to resolve host")){
            // Only host-resolution failures get a toast.
            Toast.makeText(context, "加载失败，请检查网络是否可用", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(String response) {
        // Called before parsing, so subclasses see the body even when it is not valid JSON.
        onRawResponse(response);

        ProgressViews.notifyActivity(context, false, dialogClass);
        try{
            JSONObject jsonObject = new JSONObject(response);
            // A missing or mistyped key throws into the catch blocks, which only print the trace,
            // so neither onDataSuccess nor onStatusError runs.
            String result = jsonObject.getString("result");

            //做一些公共处理
            int status = jsonObject.getInt("status");
            String msg = jsonObject.getString("msg");
            Logger.logInfo(getClass(), "msg -> " + msg);

            if (status == 100) {
                onDataSuccess(result);
            }else {
                if (status == 101100){ // 用户未登录
                    App.getInstance().clearSession();
                    // The please-login toast is shown only once the privacy policy has been
                    // accepted; the session is cleared and the guide opened either way.
                    if (PrefsManager.getInstance().isAgreePrivacyPolicy()) {
                        Toast.makeText(context, R.string.please_login, Toast.LENGTH_LONG).show();
                    }
                    Intent intent = new Intent(context, NotLoginGuideActivity.class);
                    context.startActivity(intent);
                } else if (status == 101150) { // Token不存在（该账号已在别处登陆）
                    App.getInstance().clearSession();
                    Toast.makeText(context, R.string.your_acount_login_other_device, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(context, NotLoginGuideActivity.class);
                    context.startActivity(intent);
                }
                // Reached for every non-100 status, including the two above, after their start of
                // the login guide.
                onStatusError(status, msg, result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onStatusError(int status, String msg, String result);
    public abstract void onRawResponse(String response);
    public abstract void onDataSuccess(String result);

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }
}
