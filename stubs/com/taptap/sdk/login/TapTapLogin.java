// Stand-in for the TapTap SDK's login: TapTap's page is not shown. The account a run or test puts
// in pageAccount is the one the user signs in with there; with none the login is cancelled. The
// account stays current until logout.
package com.taptap.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;

public class TapTapLogin {
    public static TapTapAccount pageAccount = null;
    private static TapTapAccount sCurrent = null;

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TapTapSdk.isInitialized()) {
                callback.onFail(new IllegalStateException("TapTap SDK is not initialized"));
            } else if (pageAccount == null) {
                callback.onCancel();
            } else {
                sCurrent = pageAccount;
                callback.onSuccess(sCurrent);
            }
        });
    }

    public static TapTapAccount getCurrentTapAccount() {
        return sCurrent;
    }

    public static void logout() {
        sCurrent = null;
    }
}
