/*
 * Wraps a conversion-reporting SDK in a lazily created singleton. Call init first: it sets
 * initialized only if the SDK's init does not throw, and every reporting method returns early
 * without sending anything while initialized is false. Ad events and custom events go through
 * onEventV3 with a JSON property object. Purchase, register and login use dedicated helper calls.
 * Reporting exceptions are caught and logged with Log.e and never reach the caller, and extra
 * debug output depends on the app's debuggable flag rather than on the enableDebugLog argument.
 */
package com.cyvatix.playgames;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;

import demo.JSBridge;

import org.json.JSONObject;

/**
 * 巨量转化 SDK 封装类
 */

public class AdConvertManager {

    /**
     * Static and assigned in init. It gates only debugLog output, while failures are always
     * written with Log.e.
     */
    private static boolean sDebug = false;
    private static final String TAG = "AdConvertManager";
    private static AdConvertManager instance;

 
    private Context mContext;
    /**
     * Written only by init and read by every reporting method and setUserId, so a failed or
     * skipped init turns all of them into silent no-ops.
     */
    public boolean initialized = false;

    private static void debugLog(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }

    private AdConvertManager() {}

    /**
     * Synchronized so that concurrent first calls create a single shared instance.
     */
    public static synchronized AdConvertManager getInstance() {
        if (instance == null) {
            instance = new AdConvertManager();
        }
        return instance;
    }

    /**
     * 初始化SDK
     * @param context 应用Context
     * @param enableDebugLog 是否打印日志
     */
    public void init(Context context, boolean enableDebugLog) {
        // This runs before sDebug is assigned below, so it prints only if an earlier init call
        // already switched debug output on.
        debugLog("初始化巨量转化 SDK");
        this.mContext = context;
        // Debug output follows the app's debuggable build flag, whatever enableDebugLog says;
        // enableDebugLog only configures the SDK's own logging.
        sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        try {
            BDConvertConfig config = new BDConvertConfig();
         
            config.setEnableLog(enableDebugLog);
            // The third argument is read from JSBridge's static activity field at this moment, not
            // derived from the context parameter.
            BDConvert.INSTANCE.init(context, config, JSBridge.mMainActivity);
            // Reached only when the SDK init call returned without throwing.
            initialized = true;
            debugLog("巨量转化 SDK 初始化成功，启动事件已自动发送");
			// The message string is built before debugLog checks sDebug, so getAndroidId is
			// queried on every successful init even when nothing is printed.
			debugLog("androidId = " + getAndroidId(context));
        } catch (Exception e) {
            Log.e(TAG, "巨量转化 SDK 初始化失败: " + e.getMessage(), e);
            // After a failure, every later reporting call is skipped until init succeeds.
            initialized = false;
        }
    }

    /**
     * 初始化SDK（默认不打印日志）
     */
    public void init(Context context) {
        // Turns off the SDK's log. The class's own debug output still follows the debuggable flag.
        init(context, false);
    }
	
	/**
	 * Static, so it can be used without an instance or init. It returns whatever Settings.Secure
	 * holds for ANDROID_ID.
	 */
	public static String getAndroidId(Context context) {
        debugLog("getAndroidId = android_id");
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

	// ==================== 广告事件上报 ====================
 
    public void trackAdEvent(String eventName, String adPlacementId, String adType, String adNetwork) {
        // Events sent before init are dropped, not queued.
        if (!initialized) {
            debugLog("trackAdEvent: SDK 未初始化，跳过上报: " + eventName);
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            // Only non-empty values become keys. For example, ("p1", "", null) sends
            // {"ad_placement_id":"p1"}.
            if (adPlacementId != null && !adPlacementId.isEmpty()) {
                properties.put("ad_placement_id", adPlacementId);
            }
            if (adType != null && !adType.isEmpty()) {
                properties.put("ad_type", adType);
            }
            if (adNetwork != null && !adNetwork.isEmpty()) {
                properties.put("ad_network", adNetwork);
            }
            // The event name is passed through unchanged; the wrappers below supply fixed names
            // such as ad_show and ad_reward.
            ConvertReportHelper.onEventV3(eventName, properties);
            debugLog("trackAdEvent: 事件上报成功 event=" + eventName
                    + ", placement=" + adPlacementId + ", type=" + adType + ", network=" + adNetwork);
        } catch (Exception e) {
            Log.e(TAG, "trackAdEvent: 事件上报失败 event=" + eventName + ", error=" + e.getMessage(), e);
        }
    }
  

	/**
     * 上报广告展示事件
     * @param placementId 广告位ID
     * @param adType 广告类型（reward/interstitial等）
     * @param adNetwork 广告平台（Topon等）
     */
    public void trackAdShow(String placementId, String adType, String adNetwork) {
        // Fixed event name; the arguments go to trackAdEvent unchanged, so empty values are
        // omitted from the properties.
        trackAdEvent("ad_show", placementId, adType, adNetwork);
    }


	/**
     * 上报广告点击事件
     * @param placementId 广告位ID
     * @param adType 广告类型（reward/interstitial等）
     * @param adNetwork 广告平台（Topon等）
     */
    public void trackAdClick(String placementId, String adType, String adNetwork) {
        trackAdEvent("ad_click", placementId, adType, adNetwork);
    }

    /**
     * 上报广告播放完成事件
     * @param placementId 广告位ID
     * @param adType 广告类型（reward/interstitial等）
     * @param adNetwork 广告平台（Topon等）
     */
    public void trackAdPlayEnd(String placementId, String adType, String adNetwork) {
        trackAdEvent("ad_play_end", placementId, adType, adNetwork);
    }

    /**
     * 上报广告奖励事件（激励视频）
     * @param placementId 广告位ID
     * @param adType 广告类型
     * @param adNetwork 广告平台
     */
    public void trackAdReward(String placementId, String adType, String adNetwork) {
        trackAdEvent("ad_reward", placementId, adType, adNetwork);
    }

    /**
     * 上报广告加载成功事件
     * @param placementId 广告位ID
     * @param adType 广告类型
     * @param adNetwork 广告平台
     */
    public void trackAdLoaded(String placementId, String adType, String adNetwork) {
        trackAdEvent("ad_loaded", placementId, adType, adNetwork);
    }

    // ==================== 支付/充值事件上报 ====================

    /**
     * 上报付费事件（充值成功）- 使用 onEventPurchase + currency
     * @param amountFen 支付金额
     * @param currency 币种（为空时使用 CNY）
     * @param orderId 订单号
     * @param productName 商品名称
     * @param payMethod 支付渠道（支付宝/微信）
     */
    public void trackPurchase(int amountFen, String currency, String orderId, String productName, String payMethod) {
        if (!initialized) {
            debugLog("trackPurchase: SDK 未初始化，跳过上报");
            return;
        }
        try {
            String mappedPayMethod = normalizePayMethod(payMethod);
            // Positional arguments: content type "goods", product name, order ID, quantity 1,
            // mapped pay method, currency, success flag true, amount. A null name or order ID
            // becomes "", and a null currency becomes "CNY".
            ConvertReportHelper.onEventPurchase(
                    "goods",
                    productName != null ? productName : "",    // 商品名称
                    orderId != null ? orderId : "",            // orderId
                    1,
                    mappedPayMethod,                            // 付款方式（转换为标识符）
                    currency != null ? currency : "CNY",       // 币种
                    true,                                       // 是否成功
                    amountFen                                   // 支付金额
            );
            // The log shows the raw currency argument, so it prints null even when "CNY" was sent.
            debugLog("trackPurchase: onEventPurchase 上报成功 amount=" + amountFen + "元, currency=" + currency
                    + ", goods=" + productName + ", method=" + mappedPayMethod + ", order=" + orderId);
        } catch (Exception e) {
            Log.e(TAG, "trackPurchase: 付费事件上报失败 " + e.getMessage(), e);
        }
    }

    /**
     * 付款方式标识符转换（支付宝→alipay，微信→wechat）
     */
    private String normalizePayMethod(String payMethod) {
        // A null or empty method is reported as "other".
        if (payMethod == null || payMethod.isEmpty()) {
            return "other";
        }
        // Alipay is checked before WeChat, so a string that matches both maps to "alipay". The
        // Latin matches are case-insensitive, so "AliPay" → "alipay".
        if (payMethod.contains("支付宝") || payMethod.toLowerCase().contains("alipay")) {
            return "alipay";
        }
        // The "wx" substring also matches, so "WxPay" → "wechat".
        if (payMethod.contains("微信") || payMethod.toLowerCase().contains("wechat") || payMethod.toLowerCase().contains("wx")) {
            return "wechat";
        }
        // Unrecognised methods pass through unchanged, e.g. "card" → "card".
        return payMethod;
    }

    /**
     * 上报注册事件
     * @param method 注册方式
     * @param isSuccess 是否成功
     */
    public void trackRegister(String method, boolean isSuccess) {
        if (!initialized) {
            debugLog("trackRegister: SDK 未初始化，跳过上报");
            return;
        }
        try {
            // Method and flag go to the SDK as given, with no null check on method.
            ConvertReportHelper.onEventRegister(method, isSuccess);
            debugLog("trackRegister: 注册事件上报成功 method=" + method + ", success=" + isSuccess);
        } catch (Exception e) {
            Log.e(TAG, "trackRegister: 注册事件上报失败 " + e.getMessage(), e);
        }
    }

    /**
     * 上报登录事件
     * @param method 登录方式
     * @param isSuccess 是否成功
     */
    public void trackLogin(String method, boolean isSuccess) {
        if (!initialized) {
            debugLog("trackLogin: SDK 未初始化，跳过上报");
            return;
        }
        try {
            // Login uses onLoginEvent, a differently named helper from the register call above.
            ConvertReportHelper.onLoginEvent(method, isSuccess);
            debugLog("trackLogin: 登录事件上报成功 method=" + method + ", success=" + isSuccess);
        } catch (Exception e) {
            Log.e(TAG, "trackLogin: 登录事件上报失败 " + e.getMessage(), e);
        }
    }

    
    /**
     * The string overload wraps the text under one "value" key. For example, ("level_up", "5")
     * sends {"value":"5"}, while a null or empty string sends an empty object.
     */
    public void trackCustomEvent(String eventName, String properties) {
        if (!initialized) {
            debugLog("trackCustomEvent: SDK 未初始化，跳过上报: " + eventName);
            return;
        }
        try {
            JSONObject props = new JSONObject();
            if (properties != null && !properties.isEmpty()) {
                props.put("value", properties);
            }
            ConvertReportHelper.onEventV3(eventName, props);
            debugLog("trackCustomEvent: 自定义事件上报成功 event=" + eventName + ", value=" + properties);
        } catch (Exception e) {
            Log.e(TAG, "trackCustomEvent: 自定义事件上报失败 event=" + eventName + ", error=" + e.getMessage(), e);
        }
    }

   
    /**
     * The JSON overload sends the caller's object itself; only null is replaced by an empty
     * object.
     */
    public void trackCustomEvent(String eventName, JSONObject properties) {
        if (!initialized) {
            debugLog("trackCustomEvent: SDK 未初始化，跳过上报: " + eventName);
            return;
        }
        try {
            if (properties == null) {
                properties = new JSONObject();
            }
            ConvertReportHelper.onEventV3(eventName, properties);
            debugLog("trackCustomEvent: 自定义事件上报成功 event=" + eventName);
        } catch (Exception e) {
            Log.e(TAG, "trackCustomEvent: 自定义事件上报失败 event=" + eventName + ", error=" + e.getMessage(), e);
        }
    }

    /**
     * 设置用户标识，通过 set_user_id 事件上报
     */
    public void setUserId(String userId) {
        // An uninitialized SDK or a missing ID returns without any log line.
        if (!initialized || userId == null || userId.isEmpty()) {
            return;
        }
        try {
            JSONObject props = new JSONObject();
            props.put("user_id", userId);
            // The user ID travels as an ordinary event named set_user_id carrying a user_id
            // property.
            ConvertReportHelper.onEventV3("set_user_id", props);
            debugLog("setUserId: user_id 上报成功 user_id=" + userId);
        } catch (Exception e) {
            Log.e(TAG, "setUserId: 失败 " + e.getMessage(), e);
        }
    }
}
