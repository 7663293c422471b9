/*
 * Reads and writes app settings and the signed-in user's data in the private SharedPreferences
 * file "DbConfig", through one lazily created shared instance. Every save puts its value through
 * the single shared editor and calls commit, which writes synchronously before returning. Getters
 * read straight from prefs, so a saved value is visible as soon as its save returns.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.DeviceIdProvider;
import app.util.Logger;

import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefsManager {

    public static PrefsManager instance;

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    /**
     * App.getInstance() must already return the application here, so the first getInstance call
     * has to come after the application object exists.
     */
    public PrefsManager() {
        prefs = App.getInstance().getApplicationContext().getSharedPreferences("DbConfig", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    /**
     * An id is made and stored only when none is stored or the stored one is empty. The preference
     * is then read again, so the caller gets what was committed. If the provider returns null,
     * putString with null removes the key and the reread gives the empty string.
     */
    public String getDeviceId() {
        String deviceId = prefs.getString("device_id", null);
        if (TextUtils.isEmpty(deviceId)) {
            DeviceIdProvider deviceIdProvider = new DeviceIdProvider(App.getInstance().getApplicationContext());
            deviceId = deviceIdProvider.getDeviceId();
            saveDeviceId(deviceId);
        }
        return prefs.getString("device_id", "");
    }

    public final void saveDeviceId(String deviceId) {
        editor.putString("device_id", deviceId);
        editor.commit();
    }

    /**
     * Returns null when no house id has been saved.
     */
    public String getHouseId() {
        return prefs.getString("house_id", null);
    }

    public void saveHouseId(String houseId) {
        editor.putString("house_id", houseId);
        editor.commit();
    }

    /**
     * Defaults to false, so a fresh install counts as not having agreed.
     */
    public boolean isAgreePrivacyPolicy() {
        return prefs.getBoolean("is_agree_privacy_policy", false);
    }

    public void saveAgreePrivacyPolicy(boolean isAgree) {
        editor.putBoolean("is_agree_privacy_policy", isAgree);
        editor.commit();
    }

    public void saveLoginName(String loginName) {
        editor.putString("login_name", loginName);
        editor.commit();
    }

    public void saveUserPwd(String userPwd) {
        editor.putString("user_pwd", userPwd);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored or the JSON can't be parsed, since info is only assigned
     * after parsing succeeds. Missing fields fall back to optString's empty string, optInt's 0 and
     * optBoolean's false.
     */
    public UserInfo getUserInfo() {
        String userInfoJson = prefs.getString("user_info", null);
        UserInfo info = null;
        if (TextUtils.isEmpty(userInfoJson)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(userInfoJson);
            info = new UserInfo();
            info.user_id = jsonObject.optString("user_id");
            info.mobile = jsonObject.optString("mobile");
            info.have_pwd = jsonObject.optBoolean("have_pwd");
            info.token = jsonObject.optString("token");
            info.device_id = jsonObject.optString("device_id");
            info.nick_name = jsonObject.optString("nick_name");
            info.sex = jsonObject.optInt("sex");
            info.birthday = jsonObject.optString("birthday");
            info.portrait = jsonObject.optString("portrait");
            info.portrait_object_key = jsonObject.optString("portrait_object_key");
            info.vip_level = jsonObject.optInt("vip_level");
            info.jpush_registration_id = jsonObject.optString("jpush_registration_id");
        } catch (JSONException e) {
            Logger.logError(PrefsManager.class, e.getMessage());
        }
        return info;
    }

    /**
     * Stores the JSON text as given without checking it, so malformed text only shows up later as
     * a null from getUserInfo.
     */
    public void saveUserInfo(String json) {
        editor.putString("user_info", json);
        editor.commit();
    }

    public void saveAuthToken(String token) {
        editor.putString("auth_token", token);
        editor.commit();
    }
}
