/*
 * Returns the device's Android ID, or a random hex UUID when the platform gives none.
 */
package app.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceIdProvider {
    public Context context;

    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        String androidId = getAndroidId();
        if (TextUtils.isEmpty(androidId)) {
            // The fallback is not stored, so each call without an Android ID returns a different
            // value.
            androidId = UuidUtils.generateUuid();
        }
        return androidId;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
