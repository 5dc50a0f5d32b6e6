// Stand-in for the conversion SDK's event reporter: each event is logged under the tag "BDConvert"
// with all its fields instead of being sent.
package com.bytedance.ads.convert.event;

import android.util.Log;

import org.json.JSONObject;

public class ConvertReportHelper {
    private static final String TAG = "BDConvert";

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, event + " " + params);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.i(TAG, "purchase type=" + type + " name=" + name + " id=" + id + " num=" + num + " channel="
                + channel + " currency=" + currency + " success=" + success + " amount=" + amount);
    }

    public static void onEventRegister(String method, boolean success) {
        Log.i(TAG, "register method=" + method + " success=" + success);
    }

    public static void onLoginEvent(String method, boolean success) {
        Log.i(TAG, "login method=" + method + " success=" + success);
    }
}
