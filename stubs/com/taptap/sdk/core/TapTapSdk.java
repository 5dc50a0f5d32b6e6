// Stand-in for the TapTap SDK's start: it checks that a client id and token are given and keeps
// that the SDK was started; TapTap's servers are not reached.
package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

public class TapTapSdk {
    private static boolean sInitialized = false;

    public static void init(Context context, TapTapSdkOptions options) {
        if (options.clientId == null || options.clientId.isEmpty()
                || options.clientToken == null || options.clientToken.isEmpty()) {
            throw new IllegalArgumentException("clientId and clientToken are required");
        }
        Log.i("TapTapSdk", "init " + options.clientId);
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
