// Stand-in for the TapTap SDK's events: each event is logged under the tag "TapTapEvent" with all
// its fields instead of being sent.
package com.taptap.sdk.core;

import android.util.Log;

import org.json.JSONObject;

public class TapTapEvent {
    private static final String TAG = "TapTapEvent";

    public static void setUserID(String userId) {
        Log.i(TAG, "setUserID " + userId);
    }

    public static void logEvent(String name, JSONObject properties) {
        Log.i(TAG, name + " " + properties);
    }

    public static void logPurchasedEvent(String orderId, String productName, long amount, String currency,
                                         String paymentMethod, JSONObject properties) {
        Log.i(TAG, "purchase orderId=" + orderId + " productName=" + productName + " amount=" + amount
                + " currency=" + currency + " paymentMethod=" + paymentMethod + " " + properties);
    }
}
