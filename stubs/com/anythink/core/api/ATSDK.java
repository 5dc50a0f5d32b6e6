// Stand-in for the Taku/AnyThink ad SDK's entry point: it keeps whether the SDK was initialised and
// started, which decides whether an ad can load; no ad network is reached.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    private static final String TAG = "ATSDK";
    private static boolean sInited = false;
    private static boolean sStarted = false;

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void deniedUploadDeviceInfo(String... keys) {
    }

    public static void integrationChecking(Context context) {
    }

    public static void setPersonalizedAdStatus(int status) {
    }

    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init " + appId);
        sInited = true;
    }

    /** Starting needs init first. */
    public static void start() {
        sStarted = sInited;
    }

    public static boolean isStarted() {
        return sStarted;
    }
}
