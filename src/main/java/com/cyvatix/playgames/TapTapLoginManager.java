/*
 * Connects the game to the TapTap SDK for login, age and payment compliance, and analytics.
 * Results go back to the game as events on the EventCtrl bus: "g13" with the account as JSON when
 * a login finds an account, "g14" when it finds none, "t1" with each compliance code and "t2" with
 * each payment-limit status. The activity given to init is kept and reused by the compliance,
 * payment and URL calls, so init has to run before them. One shared instance comes from
 * getInstance.
 */
package com.cyvatix.playgames;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.cyvatix.ctrl.EventCtrl;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import org.json.JSONObject;

/**
 * TapTap 登录、合规认证与数据上报
 */
public class TapTapLoginManager {
    private static final String TAG = "TapTapLoginManager";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TapTapLoginManager instance;

    private String clientId = "YOUR_TAPTAP_CLIENT_ID";
    private String clientToken = "YOUR_TAPTAP_CLIENT_TOKEN";

    /**
     * Holds null until init runs; StartCheckCompliance, CheckPaymentLimit, SubmitPayment and
     * OpenUrl all pass or use it.
     */
    private Activity mActivity;
    public boolean initialized = false;

    private TapTapLoginManager() {}

    /**
     * Synchronized so two threads making the first call at the same time still get one object.
     */
    public static synchronized TapTapLoginManager getInstance() {
        if (instance == null) {
            instance = new TapTapLoginManager();
        }
        return instance;
    }

    /**
     * initialized becomes true only when the SDK starts and the compliance callback is
     * registered; every compliance result reaches the game as "t1" with its code.
     */
    public void init(Activity activity) {
        mActivity = activity;
        try {
            TapTapSdk.init(activity, new TapTapSdkOptions(clientId, clientToken));
            // Only the code is sent, as text, and extra is dropped; for example code 500 reaches
            // the game as t1 with "500".
            TapTapCompliance.registerComplianceCallback((code, extra) ->
                    EventCtrl.getInstance().TriggerEvent("t1", String.valueOf(code)));
            // Set only after both calls return, so an exception from either one leaves it false.
            initialized = true;
        } catch (Exception e) {
            Log.e(TAG, "TapTap SDK 初始化失败: " + e.getMessage(), e);
            initialized = false;
        }
    }

    public void startLogin(Activity activity) {
        // Each outcome sends exactly one event, and cancel and failure both send g14, so the game
        // cannot tell them apart.
        TapTapLogin.loginWithScopes(activity, new String[]{"public_profile"}, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount account) {
                EventCtrl.getInstance().TriggerEvent("g13", toJson(account));
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "TapTap 登录取消");
                EventCtrl.getInstance().TriggerEvent("g14");
            }

            @Override
            public void onFail(Exception exception) {
                Log.e(TAG, "TapTap 登录失败: " + exception.getMessage());
                EventCtrl.getInstance().TriggerEvent("g14");
            }
        });
    }

    /**
     * Uses the account already signed in; no login page is shown.
     */
    public void autoLogin(Activity activity) {
        // Reads the account the SDK has stored; null, for example after a logout, is reported as
        // g14.
        TapTapAccount account = TapTapLogin.getCurrentTapAccount();
        if (account != null) {
            EventCtrl.getInstance().TriggerEvent("g13", toJson(account));
        } else {
            EventCtrl.getInstance().TriggerEvent("g14");
        }
    }

    /**
     * Builds the JSON sent with g13. Android's JSONObject drops a key whose value is null, and a
     * failed put is only logged, so the game may get fewer than the four fields.
     */
    private String toJson(TapTapAccount account) {
        JSONObject json = new JSONObject();
        try {
            json.put("openId", account.openId);
            json.put("unionId", account.unionId);
            json.put("name", account.name);
            json.put("avatar", account.avatar);
        } catch (Exception e) {
            Log.e(TAG, "toJson: " + e.getMessage());
        }
        return json.toString();
    }

    /**
     * Logout comes first, so a later autoLogin finds no account; the compliance session is then
     * ended.
     */
    public void exit() {
        TapTapLogin.logout();
        TapTapCompliance.exit();
    }

    /**
     * The outcome does not come back here but through the callback registered in init, as t1.
     */
    public void StartCheckCompliance(String userIdentifier) {
        TapTapCompliance.startup(mActivity, userIdentifier);
    }

    /**
     * The result reaches the game as "t2" before the callback runs; 0 means the payment may go
     * ahead.
     */
    public void CheckPaymentLimit(int amountFen, PaymentLimitCallback callback) {
        // The description is only logged; the status goes to both the game and the caller.
        TapTapCompliance.checkPaymentLimit(mActivity, amountFen, (status, description) -> {
            Log.d(TAG, "CheckPaymentLimit: " + status + ", " + description);
            EventCtrl.getInstance().TriggerEvent("t2", String.valueOf(status));
            callback.onResult(status);
        });
    }

    public void SubmitPayment(int cents) {
        // The amount is passed on as given, with no conversion.
        TapTapCompliance.submitPayment(mActivity, cents);
    }

    public void setUserId(String userId) {
        TapTapEvent.setUserID(userId);
    }

    /**
     * params is JSON text; text that does not parse drops the event.
     */
    public void logEvent(String name, String params) {
        try {
            // Null or empty params become an empty object, so logEvent("x", "") sends {}; a parse
            // error or an SDK exception is logged here and not rethrown.
            TapTapEvent.logEvent(name, new JSONObject(params == null || params.isEmpty() ? "{}" : params));
        } catch (Exception e) {
            Log.e(TAG, "logEvent " + name + ": " + e.getMessage());
        }
    }

    public void Ad_Event(String name, JSONObject properties) {
        // Unlike logEvent, there is no try block here, so an exception from the SDK reaches the
        // caller.
        TapTapEvent.logEvent(name, properties);
    }

    public void PurchasedEvent(String orderId, String productName, int amount, String currency, String paymentMethod) {
        // The last argument is null, so no extra properties are sent with the purchase.
        TapTapEvent.logPurchasedEvent(orderId, productName, amount, currency, paymentMethod, null);
    }

    public void OpenUrl(String url) {
        // The URL is used exactly as given; the activity that opens it is whichever app handles
        // ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mActivity.startActivity(intent);
    }
}
