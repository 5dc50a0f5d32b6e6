/*
 * Wraps a one-tap phone-number login SDK behind a lazily created singleton. init creates the SDK
 * helper with envCheckListener, applies the secret and starts an asynchronous environment check. A
 * success code there sets envOK and calls preLogin, which warms up the authorization page.
 * startLogin then requires envOK, styles the dialog, attaches the click and token listeners and
 * requests a token, and tokenListener routes each result to the stored LoginCallback and to
 * EventCtrl events. The fields authHelper, envOK and loginCallback are shared between the public
 * calls and these SDK callbacks.
 */
package com.cyvatix.playgames;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.cyvatix.ctrl.EventCtrl;

/**
 * 手机号一键登录管理类
 * 封装了号码认证服务的登录逻辑
 */
public class PhoneNumberLoginManager {
    private static final String TAG = "PhoneLoginManager";
    
    // 单例实例
    private static PhoneNumberLoginManager instance;
    
    // 号码认证 Helper
    private PhoneNumberAuthHelper authHelper;
    
    // 登录回调
    private LoginCallback loginCallback;
    
    // 包名
    private String packageName;
    
    // SDK 鉴权密钥
    private String secretInfo = "YOUR_AUTH_SDK_SECRET";
    
    // 环境是否支持一键登录
    private boolean envOK = false;
    
    // 是否已初始化，用于避免重复初始化
    private boolean initialized = false;
    
    /**
     * 登录回调接口
     */
    public interface LoginCallback {
        /**
         * 登录成功
         * @param token 返回的 token
         */
        void onSuccess(String token);
        
        /**
         * 登录失败
         * @param code 错误码
         * @param msg 错误信息
         */
        void onFail(String code, String msg);
        
        /**
         * 需要降级到其他登录方式
         */
        void onFallback();
    }
    
    /**
     * 私有构造函数
     */
    private PhoneNumberLoginManager() {
    }
    
    /**
     * 获取单例实例
     */
    public static PhoneNumberLoginManager getInstance() {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner check stops two threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (PhoneNumberLoginManager.class) {
                if (instance == null) {
                    instance = new PhoneNumberLoginManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 初始化号码认证服务
     * @param context 上下文
     */
    public void init(Context context) {
        // This message is logged on every call, before the repeat check below.
        android.util.Log.d(TAG, "Already init");
        
        // 防止重复初始化
        if (initialized) {
            android.util.Log.d(TAG, "Already initialized");
            return;
        }
        
        // The flag is set before the helper is created, so a second call returns early even when
        // helper creation failed or threw.
        initialized = true;
        packageName = context.getPackageName();
        android.util.Log.d(TAG, "Already init1");
        
        // 初始化 Auth Helper
        try
        {
            // The listener field is already assigned here, because field initializers run in the
            // private constructor. Its callbacks may arrive later and set envOK.
            authHelper = PhoneNumberAuthHelper.getInstance(context, envCheckListener);
            android.util.Log.d(TAG, "authHelper 创建结果: " + (authHelper != null ? "成功" : "失败"));
            
            if (authHelper == null) {
                android.util.Log.e(TAG, "PhoneNumberAuthHelper 初始化失败！");
                android.util.Log.e(TAG, "上下文类型: " + context.getClass().getName());
                android.util.Log.e(TAG, "上下文包名: " + context.getPackageName());
                envOK = false;
                return;
            }
        }
        catch (Exception e)
        {
            android.util.Log.e(TAG, "PhoneNumberAuthHelper 初始化异常: " + e.getMessage(), e);
            authHelper = null;
            envOK = false;
        }
        
        // Reached when creation threw and the catch block left authHelper null. The later SDK
        // calls are skipped, so envOK stays false.
        if (authHelper == null) {
            android.util.Log.e(TAG, "PhoneNumberAuthHelper 初始化失败，返回 null");
            envOK = false;
            return;
        }
        
        android.util.Log.d(TAG, "Already init2");
        // 启用日志
        authHelper.getReporter().setLoggerEnable(true);
        android.util.Log.d(TAG, "Already init3");
        
        // 设置 SDK 鉴权信息
        authHelper.setAuthSDKInfo(secretInfo);
        // The SDK secret must be applied before the environment check that follows. That check
        // reports back through envCheckListener, so isSupportMobileLogin stays false until the
        // callback arrives.
        android.util.Log.d(TAG, "Already init4");
        
        // 检查环境（登录场景）
        authHelper.checkEnvAvailable(2);
        
        android.util.Log.d(TAG, "PhoneNumberLoginManager initialized, package: " + packageName);
    }
    
    /**
     * 预取号，提高登录速度
     */
    public void preLogin() {
        if (authHelper == null) {
            Log.w(TAG, "authHelper is null, please call init() first");
            return;
        }
        
        Log.d(TAG, "Pre-login started");
        
        // Asks the SDK to pre-fetch within 5000 ms. Both outcomes are only logged; envOK is not
        // changed, so a failed pre-fetch does not block startLogin.
        authHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                Log.i(TAG, "预取号成功：" + vendor);
            }
            
            @Override
            public void onTokenFailed(String vendor, String ret) {
                Log.w(TAG, "预取号失败：" + vendor + ", " + ret);
            }
        });
    }
    
    /**
     * 判断本机是否支持一键登录
     */
    public boolean isSupportMobileLogin() {
        // Also checks authHelper, while isEnvOK reports the flag alone.
        return envOK && authHelper != null;
    }
    
    /**
     * 判断环境是否 OK
     */
    public boolean isEnvOK() {
        return envOK;
    }
    
    /**
     * 启动登录
     * @param activity 用于启动登录页面的 Activity
     */
    public void startLogin(Activity activity) {
        // Passing null replaces any callback stored by an earlier startLogin. Results then reach
        // only EventCtrl events.
        startLogin(activity, null);
    }
    
    /**
     * 启动登录
     * @param activity 用于启动登录页面的 Activity
     * @param callback 登录回调
     */
    public void startLogin(Activity activity, LoginCallback callback) {
        // Stored before the environment test, so the new callback, or null, replaces the old one
        // even when the method returns early.
        this.loginCallback = callback;
        
        // Without a successful environment check the caller is told to fall back. No SDK call is
        // made, and no EventCtrl event is fired.
        if (!envOK) {
            Log.w(TAG, "环境不支持一键登录");
            if (callback != null) {
                callback.onFallback();
            }
            return;
        }
        
        // 配置授权页样式
        configDialogStyle(activity);
        
        // 设置回调
        authHelper.setUIClickListener(uiClickListener);
        // Listeners are attached on every start, because the helper is shared and each login
        // reuses the same field-held listeners.
        authHelper.setAuthListener(tokenListener);
        authHelper.userControlAuthPageCancel();
        
        // The next call opens the authorization page with an 8000 ms timeout. Its results arrive
        // in tokenListener, not here.
        Log.d(TAG, "开始获取登录 token");
        
        // 请求取号（会弹出授权页）
        authHelper.getLoginToken(activity, 8000);
    }
    
    /**
     * 配置弹窗样式
     */
    private void configDialogStyle(Activity activity) {
        // 获取屏幕宽高
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Pixel sizes are divided by density to get dp. For example, 1080x2340 px at density 3
        // gives 360x780 dp.
        float screenWidth = dm.widthPixels / dm.density;
        float screenHeight = dm.heightPixels / dm.density;
        
        // 计算适配尺寸
        int screenOffset = (int)(screenHeight * 0.01f);
        // Unlike the other sizes, this one is multiplied by density. At density 3 it gives 90.
        int loginBtnHeight = (int)(30 * dm.density);
        int dialogWidth = (int)(screenWidth * 0.8f);
        // Continuing the example: 780 × 0.65 = 507, minus 20 gives 487, and 360 × 0.8 = 288 gives
        // the width. The button width is then 288 − 30 = 258, and screenOffset is (int)7.8 = 7.
        int dialogHeight = (int)(screenHeight * 0.65f) - 20;
        
        // 创建配置
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                .setPrivacyOperatorIndex(2)
                .setPrivacyState(true)
                .setCheckboxHidden(true)
                .setNavHidden(true)
                .setSwitchAccHidden(false)
                .setNavReturnHidden(true)
                .setDialogBottom(false)
                .setStatusBarHidden(true)
                .setDialogAlpha(0.3f)
                .setNavColor(Color.TRANSPARENT)
                .setWebNavColor(Color.BLUE)
                .setLogoOffsetY(0)
                .setLogoWidth(130)
                .setLogoHeight(38)
                .setLogoImgPath("layabox")
                .setNumFieldOffsetY(screenOffset + 60)
                .setNumberSizeDp(40)
                .setNumberColor(Color.BLACK)
                .setLogBtnWidth(dialogWidth - 30)
                .setLogBtnMarginLeftAndRight(15)
                .setLogBtnHeight(loginBtnHeight)
                .setLogBtnTextSizeDp(22)
                .setNumberTypeface(Typeface.MONOSPACE)
                .setLogBtnOffsetY(screenOffset + 180)
                .setSwitchOffsetY(screenOffset + 300)
                .setSwitchAccText("其他号码登录")
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogWidth(dialogWidth)
                .setDialogHeight(dialogHeight)
                .setPageBackgroundPath("yhdl_huiseicon");
        
        // Applied before getLoginToken in startLogin, so every login page uses sizes taken from
        // the activity passed in.
        authHelper.setAuthUIConfig(builder.create());
        Log.d(TAG, "弹窗配置完成：" + dialogWidth + "x" + dialogHeight);
    }
    
    /**
     * TokenResultListener - 环境检查回调
     */
    private final TokenResultListener envCheckListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String ret) {
            try {
                TokenRet tokenRet = TokenRet.fromJson(ret);
                String code = tokenRet.getCode();
                
                // Only this code marks the environment usable. Any other code, a parse exception
                // or onTokenFailed leaves envOK false.
                if ("600024".equals(code)) {
                    // 环境检查成功
                    envOK = true;
                    Log.i(TAG, "环境检查成功");
                    
                    // 预取号加速
                    preLogin();
                } else {
                    envOK = false;
                    Log.w(TAG, "环境检查失败：" + ret);
                }
            } catch (Exception e) {
                envOK = false;
                Log.e(TAG, "环境检查异常：" + e.getMessage());
            }
        }
        
        @Override
        public void onTokenFailed(String ret) {
            envOK = false;
            Log.e(TAG, "环境检查失败：" + ret);
        }
    };
    
    /**
     * UI 点击监听器
     */
    private final AuthUIControlClickListener uiClickListener = new AuthUIControlClickListener() {
        // Codes 700001 and 700000 both fire event g14. Other codes are only logged.
        @Override
        public void onClick(String code, Context context, String jsonString) {
            Log.d(TAG, "UI 控件点击事件：code=" + code + ", jsonString=" + jsonString);
            switch (code) {
                case "700001":
                    // 发送事件
                    Log.d(TAG, "UI 控件点击事件：code=" + code + ", jsonString=" + jsonString);
                    EventCtrl.getInstance().TriggerEvent("g14");
                    break;
                case "700000":
                    // 登录取消了
                    EventCtrl.getInstance().TriggerEvent("g14");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * TokenResultListener - 登录 token 回调
     */
    private final TokenResultListener tokenListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String ret) {
            Log.i(TAG, "token 回调成功");
            
            try {
                TokenRet tokenRet = TokenRet.fromJson(ret);
                
                // Code 600001 is only logged. The callback and events wait for a later result.
                if ("600001".equals(tokenRet.getCode())) {
                    // 授权页已显示
                    Log.d(TAG, "授权页已显示");
                } else if ("600000".equals(tokenRet.getCode())) {
                    // 获取 token 成功
                    Log.i(TAG, "获取 token 成功");
                    
                    // 关闭授权页
                    authHelper.quitLoginPage();
                    
                    //触发事件
                    EventCtrl.getInstance().TriggerEvent("g13", tokenRet.getToken());
                    // 回调成功
                    if (loginCallback != null) {
                        // The page is closed and g13 is fired with the token before the caller's
                        // onSuccess runs.
                        loginCallback.onSuccess(tokenRet.getToken());
                    }
                } else {
                    // Any other success-path code counts as a failure: onFail receives the SDK
                    // code and message, and g14 is fired.
                    Log.e(TAG, "登录失败：" + tokenRet.getCode() + ", " + tokenRet.getMsg());
                    if (loginCallback != null) {
                        loginCallback.onFail(tokenRet.getCode(), tokenRet.getMsg());
                    }

                    EventCtrl.getInstance().TriggerEvent("g14");
                }
            } catch (Exception e) {
                Log.e(TAG, "解析 token 失败：" + e.getMessage());
                if (loginCallback != null) {
                    loginCallback.onFail("-1", "解析失败");
                }

                EventCtrl.getInstance().TriggerEvent("g14");
            }
        }
        
        @Override
        public void onTokenFailed(String ret) {
            Log.e(TAG, "token 回调失败：" + ret);
            
            // This failure path picks one outcome. Code 700000 goes to onFail with a fixed
            // message. Any other code goes to onFallback. A parse exception goes to onFail with
            // code "-1". Every branch fires g14, and the page is closed after the try/catch
            // whatever the outcome.
            try {
                TokenRet tokenRet = TokenRet.fromJson(ret);
                
                // 700000 表示用户取消了登录
                if ("700000".equals(tokenRet.getCode())) {
                    Log.w(TAG, "用户取消登录");
                    // 回调失败，不降级
                    if (loginCallback != null) {
                        loginCallback.onFail(tokenRet.getCode(), "用户取消");
                    }

                    EventCtrl.getInstance().TriggerEvent("g14");
                } else {
                    // 其他失败情况，降级到其他登录方式
                    Log.w(TAG, "登录失败，需要降级：" + tokenRet.getCode());
                    if (loginCallback != null) {
                        loginCallback.onFallback();
                    }

                    EventCtrl.getInstance().TriggerEvent("g14");
                }
            } catch (Exception e) {
                Log.e(TAG, "解析失败：" + e.getMessage());
                // 解析失败，触发异常情况
                if (loginCallback != null) {
                    loginCallback.onFail("-1", "解析失败");
                }

                EventCtrl.getInstance().TriggerEvent("g14");
            }
            
            // 关闭授权页
            authHelper.quitLoginPage();
        }
    };
    
    /**
     * 关闭授权页面
     */
    public void quitLoginPage() {
        // Safe to call before init or after a failed init; it does nothing while the helper is
        // null.
        if (authHelper != null) {
            authHelper.quitLoginPage();
        }
    }
    
    /**
     * 设置 SDK 鉴权密钥
     * @param secretInfo SDK 鉴权密钥
     */
    public void setSecretInfo(String secretInfo) {
        // Before init the value is only stored, and init applies it. After init it is sent to the
        // helper at once, but the environment check is not run again.
        this.secretInfo = secretInfo;
        if (authHelper != null) {
            authHelper.setAuthSDKInfo(secretInfo);
        }
    }
}
