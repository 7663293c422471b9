// Stand-in for the Alipay SDK's PayTask (not served by any registry): asks the payment stand-in of the backend replacement.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Blocks until the payment stand-in named by the setting "itemapp.server" answers; without it,
     * or on any failure, the order stays unpaid (resultStatus 6001).
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Unlike Alipay, this stub shows no cashier and ignores the activity and showLoading. The
        // map never holds "result", only resultStatus, plus memo on failure.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        String server = System.getProperty("itemapp.server");
        if (server == null || server.isEmpty()) {
            return result;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "/gateway/pay?order="
                    + URLEncoder.encode(orderInfo, "UTF-8")).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                result.put("resultStatus", new JSONObject(out.toString("UTF-8")).getString("resultStatus"));
            }
        } catch (Exception e) {
            result.put("memo", String.valueOf(e.getMessage()));
        }
        return result;
    }
}
