package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (billing, not rebuilt). It answers unpaid ("6001", cancelled)
 * unless a test's own call to setPay(true) made it pay; then, as Alipay's server would, it sends
 * the order's out_trade_no to the order's notify_url and answers "9000".
 */
public class PayTask {

    private static boolean pay;

    public PayTask(Activity activity) {
    }

    public static void setPay(boolean pay) {
        PayTask.pay = pay;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        if (pay) {
            Uri order = Uri.parse("?" + orderInfo);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(order.getQueryParameter("notify_url")).openConnection();
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    // Only the bare order number is posted; Alipay's server sends a signed form of
                    // many fields to notify_url.
                    out.write(order.getQueryParameter("out_trade_no").getBytes("UTF-8"));
                }
                if (connection.getResponseCode() == 200) {
                    result.put("resultStatus", "9000");
                    result.put("memo", "");
                }
            } catch (IOException e) {
                result.put("resultStatus", "6002");
                result.put("memo", e.getMessage());
            }
        }
        return result;
    }
}
