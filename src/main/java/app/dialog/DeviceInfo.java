/*
 * Collects device details: a static summary of build properties, and, through the activity held by
 * each instance, the telephony device ID and line number, each guarded by runtime permission
 * checks that fall back to an empty string.
 */
package app.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

public class DeviceInfo {

    /**
     * Serves both as the Context for getSystemService and as the target of the permission checks,
     * so it must be non-null before either instance method is called.
     */
    public Activity activity;

    public DeviceInfo(Activity activity){
        this.activity = activity;
    }

    /**
     * Joins the Build fields into one comma-separated line of "LABEL: value" pairs, such as
     * "MODEL: <model>,SDK: <sdk>,...,USER: <user>". The last pair is not followed by a comma.
     */
    public static String getDeviceModelInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("MODEL: " + android.os.Build.MODEL).append(",")
                .append("SDK: " + android.os.Build.VERSION.SDK).append(",")
                .append("VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE).append(",")
                .append("DEVICE: " + android.os.Build.DEVICE).append(",")
                .append("DISPLAY: " + android.os.Build.DISPLAY).append(",")
                .append("BOARD: " + Build.BOARD).append(",")
                .append("BRAND: " + android.os.Build.BRAND).append(",")
                .append("USER: " + android.os.Build.USER);
        return sb.toString();
    }

    /**
     * 获取手机设备Id
     *
     * @return 手机设备Id
     */
    public String getDeviceId(){
        String deviceId = "";
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the empty string unless the phone-state permission, which the TelephonyManager
        // call needs, is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return deviceId;
        }
        // The value from TelephonyManager is returned as it comes, without being mapped to the
        // empty-string default.
        deviceId = telephonyManager.getDeviceId();
        return deviceId;
    }

    /**
     * 获取手机号码，有可能为空
     */
    public String getPhoneNumber() {
        String phoneNum = "";
        //取得相关系统服务
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Any one of the three granted permissions is enough to query the number.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return phoneNum;
        }
        // Only reached when at least one of the three checks passed; the number is returned
        // without further processing.
        phoneNum = telephonyManager.getLine1Number();
        return phoneNum;
    }

}
