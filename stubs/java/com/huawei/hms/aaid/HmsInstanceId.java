// Stand-in for Huawei HMS Push (com.huawei.hms.aaid.HmsInstanceId): a push token generated once per install.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new ApiException("appId and scope are required");
        }
        synchronized (HmsInstanceId.class) {
            SharedPreferences prefs = context.getSharedPreferences("com.huawei.hms.push", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                // Made locally from random UUIDs and kept in preferences, while HMS gets the token
                // from its servers through HMS Core.
                token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
            }
            return token;
        }
    }
}
