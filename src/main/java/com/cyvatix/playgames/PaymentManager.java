/*
 * Routes a game's in-app payments through the WeChat or Alipay SDK using one shared singleton, and
 * reports outcomes to a listener and to event and bridge calls. Callers call init with an
 * Activity, may set a listener and the sandbox flag, and then call pay. pay stores the amount,
 * product and order id, then dispatches on the payment type. WeChat requests are built from a JSON
 * string on the main thread, while Alipay's blocking payV2 runs on a new thread and its result map
 * is posted back to the main thread. Every failure detected here and every Alipay result goes
 * through notifyPayResult, but a WeChat request that is sent successfully gets no result here.
 */
package com.cyvatix.playgames;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.cyvatix.ctrl.EventCtrl;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import demo.JSBridge;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付管理类
 * 处理支付宝和微信支付
 */
public class PaymentManager {
    private static final String TAG = "PaymentManager";
    
    // 支付类型
    public static final int PAY_TYPE_WECHAT = 1;
    /**
     * notifyPayResult names any type other than 1 as Alipay in its log line, so an unsupported
     * type is logged under that name.
     */
    public static final int PAY_TYPE_ALIPAY = 2;
    
    /**
     * Created lazily by getInstance and never cleared, so it keeps its state across calls,
     * including after release.
     */
    private static PaymentManager instance;
    
    private Activity mActivity;
    /**
     * Set only by init and cleared by release; the WeChat path reads it inside a main-thread
     * runnable.
     */
    private IWXAPI mWXApi;
    /**
     * Bound to the main looper, so every runnable posted through it runs on the UI thread,
     * whichever thread posted it.
     */
    private Handler mHandler;
    /**
     * When null, results still trigger the events in notifyPayResult but no callbacks run.
     */
    private PayResultListener mPayResultListener;
    
    // 支付环境：true=沙箱测试环境，false=正式环境
    private boolean isSandboxMode = false;
    
    // 记录本次支付的相关信息
    private int mCurrentAmount = 0;      // 当前支付金额（分）
    /**
     * These four fields and mCurrentAmount describe the latest pay call and are read later by
     * notifyPayResult when it submits a success.
     */
    private String productId = "";       // 产品ID
    private String gameOrderId = "";     // 游戏订单号
    private String currency = "";        // 货币类型
    private String payMode = "";         // 支付模式描述
    
    /**
     * 支付结果回调接口
     */
    public interface PayResultListener {
        /**
         * Only notifyPayResult calls these; failures whose message contains "取消" go to onPayCancel
         * instead of onPayFailed.
         */
        void onPaySuccess(int payType, String message);
        void onPayFailed(int payType, String message);
        void onPayCancel(int payType, String message);
    }
    
    private PaymentManager() {
        // Done in the constructor so the handler exists before init, which lets pay report results
        // even when it was never initialized.
        mHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Synchronized so that concurrent first calls cannot create two managers.
     */
    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }
    
    /**
     * 初始化支付管理器
     */
    public void init(Activity activity) {
        // Must run before pay, which checks mActivity and otherwise reports an uninitialized
        // failure.
        mActivity = activity;
        Log.d(TAG, "PaymentManager initialized");
        
        // 初始化微信支付
        String wechatAppId = "YOUR_WECHAT_APP_ID";
        
        // The same id is registered next; isWXAppInstalled and sendReq later go through this
        // instance.
        mWXApi = WXAPIFactory.createWXAPI(activity, wechatAppId, true);
        mWXApi.registerApp(wechatAppId);
    }
    
    /**
     * 设置支付环境（沙箱/正式）
     * @param sandboxMode true=沙箱测试环境，false=正式环境
     */
    public void setSandboxMode(boolean sandboxMode) {
        // Read on the Alipay worker thread just before payV2, so changing it during a payment may
        // not take effect.
        this.isSandboxMode = sandboxMode;
        Log.d(TAG, "Sandbox mode " + (sandboxMode ? "enabled" : "disabled"));
    }
    
    /**
     * 获取当前支付环境
     * @return true=沙箱环境，false=正式环境
     */
    public boolean isSandboxMode() {
        return isSandboxMode;
    }
    
    /**
     * 设置支付结果监听器
     */
    public void setPayResultListener(PayResultListener listener) {
        mPayResultListener = listener;
    }
    
    /**
     * 发起支付
     * @param payType 支付类型 (PAY_TYPE_WECHAT 或 PAY_TYPE_ALIPAY)
     * @param payParams 支付参数
     * @param amount 支付金额（元）
     * @param productId 产品ID
     * @param gameOrderId 游戏订单号
     */
    public void pay(int payType, String payParams, int amount, String productId, String gameOrderId) {
        // The amount is given in yuan and stored in fen, so 6 becomes 600; it is stored before the
        // Activity check, and any failure resets it to 0.
        Log.d(TAG, "开始支付，支付类型: " + payType + ", 参数: " + payParams + ", 金额: " + amount);
        
        // 记录支付相关信息，金额换算为分
        this.mCurrentAmount = amount * 100;
        this.productId = productId;
        this.gameOrderId = gameOrderId;
        this.currency = "CNY";
        
        // Checked after recording the order, so the failure event below still sees the stored
        // fields.
        if (mActivity == null) {
            Log.e(TAG, "Activity未初始化，请先调用init()方法");
            notifyPayResult(payType, false, "支付管理器未初始化");
            return;
        }
        
        // Either branch reports asynchronously, but the unsupported-type branch reports
        // synchronously on the caller's thread.
        switch (payType) {
            case PAY_TYPE_WECHAT:
                payMode = "微信支付";
                payByWechat(payParams);
                break;
            case PAY_TYPE_ALIPAY:
                payMode = "支付宝支付";
                payByAlipay(payParams);
                break;
            default:
                Log.e(TAG, "不支持的支付类型: " + payType);
                notifyPayResult(payType, false, "不支持的支付类型");
                break;
        }
    }
    
    /**
     * 微信支付
     * @param payParams 支付参数 JSON格式
     */
    private void payByWechat(final String payParams) {
        Log.d(TAG, "调用微信支付");
        
        // Posted to the main thread, so pay returns before any WeChat result, and the failure
        // callbacks below also run there.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsing comes before the install check, so malformed JSON is reported as a
                    // format error even when WeChat is missing.
                    JSONObject json = new JSONObject(payParams);
                    
                    // 检查微信是否安装
                    if (!mWXApi.isWXAppInstalled()) {
                        Log.e(TAG, "未安装微信客户端");
                        notifyPayResult(PAY_TYPE_WECHAT, false, "请先安装微信客户端");
                        return;
                    }
                    
                    // Each field is copied only when its key exists; a missing key leaves that
                    // field at PayReq's default.
                    PayReq request = new PayReq();
                    
                    // 设置支付参数
                    if (json.has("appId")) {
                        request.appId = json.getString("appId");
                    }
                    if (json.has("partnerId")) {
                        request.partnerId = json.getString("partnerId");
                    }
                    if (json.has("prepayId")) {
                        request.prepayId = json.getString("prepayId");
                    }
                    if (json.has("package")) {
                        request.packageValue = json.getString("package");
                    } else {
                        // Used when the JSON has no package key.
                        request.packageValue = "Sign=WXPay";
                    }
                    if (json.has("nonceStr")) {
                        request.nonceStr = json.getString("nonceStr");
                    }
                    if (json.has("timeStamp")) {
                        request.timeStamp = json.getString("timeStamp");
                    }
                    if (json.has("sign")) {
                        request.sign = json.getString("sign");
                    }
                    
                    Log.d(TAG, "微信支付请求参数: appId=" + request.appId + 
                          ", partnerId=" + request.partnerId + 
                          ", prepayId=" + request.prepayId);
                    
                    // 发送支付请求
                    boolean result = mWXApi.sendReq(request);
                    // A false return only means the request was not handed off; when it is true
                    // nothing is reported here.
                    if (!result) {
                        Log.e(TAG, "微信支付请求发送失败");
                        notifyPayResult(PAY_TYPE_WECHAT, false, "微信支付请求发送失败");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "解析微信支付参数失败", e);
                    notifyPayResult(PAY_TYPE_WECHAT, false, "支付参数格式错误");
                } catch (Exception e) {
                    Log.e(TAG, "微信支付异常", e);
                    notifyPayResult(PAY_TYPE_WECHAT, false, "支付异常: " + e.getMessage());
                }
            }
        });
    }
    
    /**
     * 支付宝支付
     * @param payParams 支付宝订单信息字符串
     */
    private void payByAlipay(final String payParams) {
        Log.d(TAG, "调用支付宝支付");
        
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread rather than the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 订单信息为空时直接返回失败
                    if (payParams.isEmpty()) {
                        Log.e(TAG, "支付宝支付参数缺失orderInfo");
                        // Results are posted back to the main thread so that listeners and events
                        // run on the same thread as on the WeChat path.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyPayResult(PAY_TYPE_ALIPAY, false, "支付参数缺失");
                            }
                        });
                        return;
                    }
                    
                    Log.d(TAG, "支付宝订单信息: " + payParams);
                    
                    // Uses the Activity present when the thread starts; release on another thread
                    // can null mActivity before this line.
                    PayTask alipay = new PayTask(mActivity);
                    
                    // 支付宝沙箱环境配置
                    if (isSandboxMode) {
                        Log.d(TAG, "Using Alipay sandbox environment");
                        // Set only in sandbox mode and never cleared here, so it stays set for
                        // later payments in the process.
                        System.setProperty("alipay.sdk.debug", "true");
                    }
                    
                    // The second argument asks the SDK to show its loading UI; the returned map's
                    // resultStatus is decoded in handleAlipayResult.
                    Map<String, String> result = alipay.payV2(payParams, true);
                    Log.d(TAG, "支付宝支付结果: " + result.toString());
                    
                    // The result map and the caught exception are effectively final, so these
                    // anonymous runnables can capture them.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleAlipayResult(result);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "支付宝支付异常", e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyPayResult(PAY_TYPE_ALIPAY, false, "支付异常: " + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
    
    /**
     * 处理支付宝支付结果
     */
    private void handleAlipayResult(Map<String, String> result) {
        // Switching on a String needs a non-null value; only the listed codes have their own
        // messages, and any other code is reported as an unknown result.
        String resultStatus = result.get("resultStatus");
        Log.d(TAG, "支付宝支付结果状态: " + resultStatus);
        
        // Only 9000 counts as success; 8000 is reported as a failure even though the payment may
        // still complete later.
        switch (resultStatus) {
            case "9000":
                // 支付成功
                Log.d(TAG, "支付宝支付成功");
                notifyPayResult(PAY_TYPE_ALIPAY, true, "支付成功");
                break;
            case "8000":
                // 正在处理中
                Log.d(TAG, "支付宝支付处理中");
                notifyPayResult(PAY_TYPE_ALIPAY, false, "支付处理中，请稍后查询订单状态");
                break;
            case "4000":
                // 订单支付失败
                Log.e(TAG, "支付宝支付失败");
                notifyPayResult(PAY_TYPE_ALIPAY, false, "支付失败");
                break;
            case "5000":
                // 重复请求
                Log.e(TAG, "支付宝重复请求");
                notifyPayResult(PAY_TYPE_ALIPAY, false, "重复请求");
                break;
            case "6001":
                // 用户中途取消
                Log.d(TAG, "支付宝支付用户取消");
                notifyPayResult(PAY_TYPE_ALIPAY, false, "用户取消支付");
                break;
            case "6002":
                // 网络连接出错
                Log.e(TAG, "支付宝网络连接出错");
                notifyPayResult(PAY_TYPE_ALIPAY, false, "网络连接出错");
                break;
            default:
                // 其他结果
                Log.e(TAG, "支付宝未知结果状态: " + resultStatus);
                notifyPayResult(PAY_TYPE_ALIPAY, false, "未知支付结果");
                break;
        }
    }
    
    /**
     * 通知支付结果
     */
    public void notifyPayResult(int payType, boolean success, String message) {
        // Runs on the main thread for posted results, but on the caller's thread for the
        // synchronous failures in pay.
        String payTypeName = payType == PAY_TYPE_WECHAT ? "微信支付" : "支付宝支付";
        Log.d(TAG, payTypeName + "结果: " + (success ? "成功" : "失败") + ", 消息: " + message);
        
        // 调用监听器回调
        if (mPayResultListener != null) {
            if (success) {
                mPayResultListener.onPaySuccess(payType, message);
            } else {
                // Among the messages in this file, only the 6001 message contains "取消", so only an
                // Alipay cancel reaches onPayCancel.
                if (message.contains("取消")) {
                    mPayResultListener.onPayCancel(payType, message);
                } else {
                    mPayResultListener.onPayFailed(payType, message);
                }
            }
        }
        
        // 触发事件通知SDK
        if (success) {
            // For example, type 2 with message "支付成功" gives
            // {"payType":2,"result":"success","message":"支付成功"}.
            String resultData = String.format("{\"payType\":%d,\"result\":\"success\",\"message\":\"%s\"}", payType, message);
            EventCtrl.getInstance().TriggerEvent("g1", resultData, "", "");
            
            // 调用SDK的SubmitPayment方法，记录支付信息
            // 只在有支付金额时才调用
            if (mCurrentAmount > 0) {
                // Sends the fen amount and order fields stored by the last pay call, so a success
                // reported without a preceding pay reuses or skips them.
                JSBridge.SubmitPayment(mCurrentAmount, productId, gameOrderId, currency, payMode);
                // 这里不重置mCurrentAmount，下次pay()调用时会重新赋值
            }
        } else {
            // 失败时重置支付金额
            mCurrentAmount = 0;
            EventCtrl.getInstance().TriggerEvent("g2", message);
        }
    }
    
    /**
     * 获取WXAPI实例
     */
    public IWXAPI getWXApi() {
        // Returns null before init or after release.
        return mWXApi;
    }
    
    /**
     * 释放资源
     */
    public void release() {
        // The singleton stays alive, so init must be called again before the next pay.
        mActivity = null;
        mWXApi = null;
        mPayResultListener = null;
        Log.d(TAG, "PaymentManager released");
    }
}
