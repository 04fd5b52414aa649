// Stand-in for Alipay's PayTask (a billing service): a plain stand-in that answers unpaid, as if the user
// cancelled (resultStatus 6001). Only tests switch it to paid (see the tests' AlipayPaidSwitch); then it
// sends the payment notice that Alipay's server would, an HTTP form POST of out_trade_no and
// trade_status=TRADE_SUCCESS to the order string's notify_url, and answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PayTask {
    /** Set by tests alone. */
    static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Blocks while the notice is sent, as the real call blocks for the payment flow. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (!paid) return result("6001", "The user cancelled the payment");
        Map<String, String> order = parse(orderInfo);
        String notifyUrl = order.get("notify_url");
        String tradeNo = order.get("out_trade_no");
        if (tradeNo == null && order.containsKey("biz_content")) {
            try {
                tradeNo = new JSONObject(order.get("biz_content")).optString("out_trade_no", null);
            } catch (JSONException e) {
                tradeNo = null;
            }
        }
        if (notifyUrl == null || tradeNo == null) return result("4000", "The order has no notify_url or out_trade_no");
        Request notice = new Request.Builder().url(notifyUrl).post(new FormBody.Builder()
                .add("out_trade_no", tradeNo).add("trade_status", "TRADE_SUCCESS").build()).build();
        try (Response response = new OkHttpClient().newCall(notice).execute()) {
            return response.isSuccessful() ? result("9000", "") : result("4000", "The notice was refused: " + response.code());
        } catch (IOException e) {
            return result("6002", "The notice could not be sent: " + e.getMessage());
        }
    }

    /** The order string's key=value pairs, URL-decoded, with quotes around a value dropped. */
    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String value = pair.substring(eq + 1);
            if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) value = value.substring(1, value.length() - 1);
            try {
                pairs.put(pair.substring(0, eq), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return pairs;
    }

    private static Map<String, String> result(String status, String memo) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", memo);
        result.put("result", "");
        return result;
    }
}
