/*
 * Sends share requests to WeChat and QQ and reports each outcome through EventCtrl as event g21
 * (success) or g22 (cancel). Every public share method checks the call rate with canInvokeShare,
 * checks that the target app is present, and builds a request. It then calls startShare to record
 * the time and channel just before handing control to the SDK or an Intent. WeChat sends no result
 * back here, so the outcome is judged later by checkShareSuccess from elapsed time, with a longer
 * threshold for QQ. A QQ listener can end a share early when it completes. All share state lives
 * in one lazily created instance and is cleared by resetShare.
 */
package demo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cyvatix.ctrl.EventCtrl;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ShareManager {
    private static final String TAG = "ShareManager";
    private static ShareManager instance;
    private static final String CHANNEL_WX = "wx";
    private static final String CHANNEL_QQ = "qq";
    // 微信SDK
    private IWXAPI wxApi;
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    // QQ SDK - 用于QQ空间分享
    private Tencent mTencent;
    // QQ包名列表（用于检测是否安装）
    private static final String[] QQ_PACKAGE_NAMES = {
        "com.tencent.mobileqq",
        "com.tencent.tim",
        "com.tencent.minihd.qq",
        "com.tencent.qqlite"
    };
    // 记录分享开始时间和分享状态（用于监听分享结果）
    private long shareStartTime = 0;
    /**
     * isSharing, shareStartTime and currentShareChannel are set together by startShare and cleared
     * together by resetShare; checkShareSuccess treats isSharing false or a zero start time as no
     * share in progress.
     */
    private boolean isSharing = false;
    // 分享频率控制：最小调用间隔（毫秒）
    private static final long MIN_SHARE_INTERVAL = 2000;
    /**
     * Written only by startShare and never cleared by resetShare, so the 2000 ms throttle still
     * applies after a share has been judged; its initial 0 lets the first call pass.
     */
    private long lastShareInvokeTime = 0;
    // 分享成功判断阈值（毫秒）：超过此时间认为成功
    private static final long WX_SHARE_SUCCESS_TIME = 3000; // 微信：3秒
    /**
     * checkShareSuccess picks the threshold from currentShareChannel: a QQ share needs at least
     * 5000 ms away from the app, and any other channel needs 3000 ms.
     */
    private static final long QQ_SHARE_SUCCESS_TIME = 5000; // QQ：5秒
    // 当前分享渠道
    private String currentShareChannel = null;
    // QQ分享监听器（保存引用以便在onActivityResult中使用）
    private IUiListener currentQQListener = null;
    // QQ回调标志
    private boolean qqCallbackReceived = false;
    /**
     * QQShareListener writes qqCallbackReceived and qqCallbackResult, and resetShare sets them
     * back to false and "none"; in checkShareSuccess the result only appears in the log line.
     */
    private String qqCallbackResult = "none";
    /**
     * Runs once, from getInstance. The WeChat API is created and registered only here, so if no
     * main activity exists on first use, wxApi stays null and every WeChat share that passes the
     * throttle reports g22 as not installed for the life of the instance.
     */
    private ShareManager() {
        // 初始化微信API
        if (JSBridge.mMainActivity != null) {
            wxApi = WXAPIFactory.createWXAPI(JSBridge.mMainActivity, WX_APP_ID, true);
            wxApi.registerApp(WX_APP_ID);
        }
        // 初始化QQ Tencent（用于QQ空间分享）
        initQQTencent();
    }

    /**
     * Leaves mTencent null when there is no activity, when createInstance returns null, or when
     * anything is thrown (Throwable is caught, so Errors too); a null mTencent makes QQ friend
     * shares fall back to Intents and QQ zone shares end with g22.
     */
    private void initQQTencent() {
        // 初始化QQ SDK（独立异常处理，不影响微信）
        try {
            // 检查QQ AppID是否已配置
            String qqAppId = "YOUR_QQ_APP_ID";

            // 检查AppID是否为空或占位符
            if (qqAppId.isEmpty() || qqAppId.contains("请替换")) {
                Log.w(TAG, "QQ AppID 未配置，将使用Intent方式作为降级方案");
                // AppID未配置，不初始化SDK，QQ分享会使用Intent方式
                return;
            }

            if (JSBridge.mMainActivity != null) {
                Log.d(TAG, "开始初始化QQ Tencent，AppID=" + qqAppId);
                mTencent = Tencent.createInstance(qqAppId, JSBridge.mMainActivity.getApplicationContext());
                if (mTencent != null) {
                    Log.d(TAG, "QQ Tencent 初始化成功，AppID=" + qqAppId + "，mTencent=" + mTencent.hashCode());
                } else {
                    Log.e(TAG, "QQ Tencent createInstance返回null，AppID=" + qqAppId +
                          "，请检查AndroidManifest是否配置了AuthActivity和AssistActivity");
                }
            } else {
                Log.e(TAG, "QQ Tencent 初始化失败：mMainActivity为null");
            }
        } catch (Throwable e) {
            // 初始化失败时，QQ好友分享仍可通过Intent方式进行
            Log.e(TAG, "QQ Tencent 初始化异常: " + e.getMessage(), e);
            mTencent = null;
        }
    }
    /**
     * Synchronized lazy creation of the shared instance. On each call it retries QQ initialization
     * while mTencent is null and an activity exists, so a failed or early first attempt can
     * recover later; a lasting failure means createInstance is tried again on every call.
     */
    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        // 如果QQ SDK未初始化，重新初始化
        if (instance.mTencent == null && JSBridge.mMainActivity != null) {
            instance.initQQTencent();
        }
        return instance;
    }
    /**
     * 检查微信是否安装
     */
    public boolean isWeChatInstalled() {
        // True only when the WeChat API was created in the constructor and reports the app
        // installed.
        return wxApi != null && wxApi.isWXAppInstalled();
    }
    /**
     * 分享文本到微信
     * @param text 要分享的文本内容
     * @param isFriendCircle 是否分享到朋友圈 true:朋友圈 false:好友
     */
    public void shareText(String text, boolean isFriendCircle) {
        // 检查分享频率，避免频繁调起
        if (!canInvokeShare()) {
            Log.w(TAG, "分享调起过于频繁，请稍后再试");
            return;
        }
        // In the WeChat methods the throttle runs before the install check, so a throttled call
        // returns without firing any event, while the not-installed path fires g22.
        if (!isWeChatInstalled()) {
            Log.e(TAG, "微信未安装");
            EventCtrl.getInstance().TriggerEvent("g22"); // 分享取消
            return;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The same text also serves as the message description.
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // buildTransaction appends the current millisecond clock to the prefix, giving "text"
        // followed by a number.
        req.transaction = buildTransaction("text");
        req.message = msg;
        // Timeline targets the friend circle, Session a single chat.
        req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 记录分享开始时间和调起时间
        startShare(CHANNEL_WX);
        // startShare runs before sendReq, so the timer and the throttle window start before WeChat
        // is opened; the return value of sendReq is not checked.
        wxApi.sendReq(req);
        Log.d(TAG, "微信分享请求已发送，开始计时");
    }
    /**
     * 分享网页到微信
     * @param title 标题
     * @param description 描述
     * @param webpageUrl 网页链接
     * @param imageUrl 缩略图URL（可为空）
     * @param isFriendCircle 是否分享到朋友圈
     */
    public void shareWebpage(final String title, final String description, final String webpageUrl, final String imageUrl, final boolean isFriendCircle) {
        // 检查分享频率，避免频繁调起
        if (!canInvokeShare()) {
            Log.w(TAG, "分享调起过于频繁，请稍后再试");
            return;
        }
        if (!isWeChatInstalled()) {
            Log.e(TAG, "微信未安装");
            EventCtrl.getInstance().TriggerEvent("g22"); // 分享取消
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // 如果有缩略图URL，尝试获取并设置缩略图
        if (imageUrl != null && !imageUrl.isEmpty()) {
            try {
                Bitmap thumb = getBitmapFromUrl(imageUrl);
                if (thumb != null) {
                    // 缩放为120x120的缩略图
                    Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, 120, 120, true);
                    // bmpToByteArray recycles scaledThumb after compressing it to PNG; the source
                    // thumb is recycled separately below.
                    byte[] thumbData = bmpToByteArray(scaledThumb, true);
                    // 缩略图不小于32KB时不设置
                    if (thumbData != null && thumbData.length < 32 * 1024) {
                        msg.thumbData = thumbData;
                        Log.d(TAG, "缩略图设置成功，大小: " + thumbData.length + " bytes");
                    } else {
                        Log.w(TAG, "缩略图太大或为空，不设置");
                    }
                    thumb.recycle();
                } else {
                    Log.w(TAG, "无法获取缩略图");
                }
            } catch (Exception e) {
                Log.e(TAG, "设置缩略图失败: " + e.getMessage());
                // 缩略图设置失败不影响分享，继续执行
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 记录分享开始时间和调起时间（在调起分享前记录）
        try {
            // Unlike shareText and shareImage, a throw here is caught: resetShare clears the state
            // and g22 fires, but lastShareInvokeTime keeps the new stamp, so a retry within 2000
            // ms is still throttled.
            startShare(CHANNEL_WX);
            wxApi.sendReq(req);
            Log.d(TAG, "微信分享请求已发送，开始计时");
        } catch (Exception e) {
            Log.e(TAG, "微信分享失败: " + e.getMessage());
            resetShare();
            // 如果调起失败，触发取消事件
            EventCtrl.getInstance().TriggerEvent("g22");
        }
    }
    /**
     * 分享图片到微信
     * @param imageUrl 图片URL
     * @param isFriendCircle 是否分享到朋友圈
     */
    public void shareImage(final String imageUrl, final boolean isFriendCircle) {
        // 检查分享频率，避免频繁调起
        if (!canInvokeShare()) {
            Log.w(TAG, "分享调起过于频繁，请稍后再试");
            return;
        }
        if (!isWeChatInstalled()) {
            Log.e(TAG, "微信未安装");
            EventCtrl.getInstance().TriggerEvent("g22"); // 分享取消
            return;
        }
        // Any download or decode failure returns null and ends the share with g22 before any share
        // state is touched.
        Bitmap bmp = getBitmapFromUrl(imageUrl);
        if (bmp == null) {
            Log.e(TAG, "获取图片失败");
            EventCtrl.getInstance().TriggerEvent("g22"); // 分享取消
            return;
        }
        // The image object is built from the full bitmap before bmp may be recycled below.
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // 尺寸已为150x150时返回的是同一个Bitmap，此时不能提前回收
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        // bmpToByteArray recycles thumbBmp, which is bmp itself when the source was already
        // 150x150.
        byte[] thumbData = bmpToByteArray(thumbBmp, true);
        // 缩略图不小于32KB时不设置
        if (thumbData.length < 32 * 1024) {
            msg.thumbData = thumbData;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 记录分享开始时间和调起时间
        startShare(CHANNEL_WX);
        wxApi.sendReq(req);
        Log.d(TAG, "微信图片分享请求已发送，开始计时");
    }
    /**
     * 开始分享，记录时间和调起时间
     */
    private void startShare(String channel) {
        // One timestamp feeds both the success timer and the throttle, so each started share
        // blocks new shares for 2000 ms and is judged from this moment.
        shareStartTime = System.currentTimeMillis();
        lastShareInvokeTime = shareStartTime;
        isSharing = true;
        // A later startShare overwrites the channel and start time, so only the most recent share
        // is ever judged.
        currentShareChannel = channel;
        Log.d(TAG, "分享开始，渠道=" + channel + "，时间戳=" + shareStartTime);
    }
    /**
     * 检查是否可以调起分享（频率控制）
     */
    private boolean canInvokeShare() {
        // Example: last call at 10000 ms and now at 11500 ms gives a gap of 1500, which is under
        // 2000, so the call is rejected; at 12000 ms the gap equals 2000 and the call is allowed.
        long currentTime = System.currentTimeMillis();
        long timeSinceLastInvoke = currentTime - lastShareInvokeTime;
        if (timeSinceLastInvoke < MIN_SHARE_INTERVAL) {
            Log.w(TAG, "距离上次分享调起仅" + timeSinceLastInvoke + "ms，超过" + MIN_SHARE_INTERVAL + "ms后才能再次调起");
            return false;
        }
        return true;
    }
    /**
     * 重置分享状态
     */
    private void resetShare() {
        // Also clears currentQQListener, so handleQQActivityResult does not forward any QQ
        // activity result that arrives after a reset.
        shareStartTime = 0;
        isSharing = false;
        currentShareChannel = null;
        currentQQListener = null;
        qqCallbackReceived = false;
        qqCallbackResult = "none";
    }
    /**
     * 检查分享是否成功（根据时间差判断）
     * @return true如果分享时间超过阈值，false如果时间不足（可能取消分享）
     */
    public boolean checkShareSuccess() {
        // With no active share, for example after QQ onComplete already fired g21 and reset, this
        // returns false and fires no event, so one share is not reported twice.
        if (!isSharing || shareStartTime == 0) {
            Log.d(TAG, "没有正在进行的分享");
            resetShare();
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // Example: a WeChat share started at 100000 ms and checked at 102500 ms gives 2500, under
        // 3000, so g22 fires; a QQ share checked 6000 ms after start passes its 5000 ms threshold
        // and fires g21.
        long timeDiff = currentTime - shareStartTime;
        // 根据渠道选择不同的时间阈值
        long successTime = CHANNEL_QQ.equals(currentShareChannel) ? QQ_SHARE_SUCCESS_TIME : WX_SHARE_SUCCESS_TIME;
        boolean success = timeDiff >= successTime;
        Log.d(TAG, "分享耗时: " + timeDiff + "ms，渠道=" + currentShareChannel + "，QQ回调=" + (CHANNEL_QQ.equals(currentShareChannel) ? qqCallbackResult : "N/A") + "，阈值=" + successTime + "ms");
        if (success) {
            Log.d(TAG, "分享成功（超过" + successTime + "ms）");
            EventCtrl.getInstance().TriggerEvent("g21"); // 分享成功
        } else {
            Log.d(TAG, "分享取消（不足" + successTime + "ms）");
            EventCtrl.getInstance().TriggerEvent("g22"); // 分享取消
        }
        // 重置状态
        resetShare();
        return success;
    }
    /**
     * 是否正在分享中
     */
    public boolean isSharing() {
        return isSharing;
    }
    /**
     * 从URL获取Bitmap
     */
    private Bitmap getBitmapFromUrl(String urlStr) {
        // Fetches over HTTP on the caller's thread and blocks. Returns null for a bad URL, a
        // connection or read error, or data BitmapFactory cannot decode; any opened connection is
        // disconnected in finally.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            try (InputStream is = conn.getInputStream()) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            Log.e(TAG, "获取图片失败: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
    /**
     * Bitmap转换为字节数组
     * @param bmp Bitmap对象
     * @param needRecycle 是否需要回收Bitmap
     * @return 字节数组
     */
    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // PNG is lossless, so the quality value has no effect and the byte size depends only on
        // pixel content, which is why callers compare it with 32 KB afterwards.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // The bytes already sit in the stream, so recycling here is fine for the result, but
            // the caller must not use the bitmap again.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 检查QQ是否安装
     */
    public boolean isQQInstalled() {
        // Without an activity there is no PackageManager and nothing to start QQ from, so the
        // result is false.
        if (JSBridge.mMainActivity == null) {
            Log.e(TAG, "MainActivity为null");
            return false;
        }
        // 如果QQ SDK已初始化，直接返回true（由SDK处理未安装的情况）
        if (mTencent != null) {
            Log.d(TAG, "QQ SDK已初始化，跳过PackageManager检测，由SDK处理");
            return true;
        }
        // 如果SDK未初始化，进行检测
        // 方法1：使用PackageManager检测QQ是否安装
        PackageManager pm = JSBridge.mMainActivity.getPackageManager();
        // Checks each listed package in order and stops at the first one found;
        // NameNotFoundException means that package is absent.
        for (String packageName : QQ_PACKAGE_NAMES) {
            try {
                pm.getApplicationInfo(packageName, 0);
                Log.d(TAG, "QQ已安装（PackageManager检测，包名=" + packageName + "）");
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 继续检查下一个包名
            }
        }
        // 方法2：使用Intent scheme检测（仅在SDK未初始化时使用）
        try {
            // Last check: whether any installed activity resolves a VIEW of the mqqapi scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://"));
            if (intent.resolveActivity(pm) != null) {
                Log.d(TAG, "QQ已安装（Intent scheme检测:mqqapi）");
                return true;
            }
        } catch (Exception e) {
            Log.w(TAG, "Intent scheme检测失败: " + e.getMessage());
        }
        Log.e(TAG, "QQ未安装（所有检测方式均未通过）");
        return false;
    }
    /**
     * 显示QQ未安装提示
     */
    private void showQQNotInstalledToast() {
        // Both toasts are skipped silently when there is no activity.
        if (JSBridge.mMainActivity != null) {
            Toast.makeText(JSBridge.mMainActivity, "未安装QQ，请先安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 显示QQ SDK初始化失败提示
     */
    private void showQQSDKErrorToast() {
        if (JSBridge.mMainActivity != null) {
            Toast.makeText(JSBridge.mMainActivity, "QQ空间分享初始化失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 获取QQ Tencent实例（用于onActivityResult处理）
     */
    public Tencent getTencent() {
        // Null while QQ initialization has not succeeded.
        return mTencent;
    }
    /**
     * 处理QQ分享Activity返回结果，转发给当前的QQ分享监听器
     */
    public void handleQQActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only while a QQ SDK share has left a listener in place; after resetShare the
        // listener is null and the result is ignored.
        if (currentQQListener != null) {
            try {
                // 使用SDK提供的静态方法处理onActivityResult
                Tencent.onActivityResultData(requestCode, resultCode, data, currentQQListener);
                Log.d(TAG, "QQ onActivityResultData已转发给SDK");
            } catch (Exception e) {
                Log.e(TAG, "QQ onActivityResultData转发异常: " + e.getMessage(), e);
            }
        }
    }
    /**
     * 分享文本到QQ
     * @param text 要分享的文本内容
     * @param isQZone 是否分享到QQ空间 true:QQ空间 false:QQ好友
     */
    public void shareToQQ(final String text, final boolean isQZone) {
        Log.d(TAG, "shareToQQ called, text: " + text + ", isQZone: " + isQZone);
        // 检查QQ是否安装
        if (!isQQInstalled()) {
            Log.e(TAG, "QQ未安装");
            showQQNotInstalledToast();
            EventCtrl.getInstance().TriggerEvent("g22");
            return;
        }
        // 检查分享频率
        if (!canInvokeShare()) {
            Log.w(TAG, "分享调起过于频繁，请稍后再试");
            return;
        }
        // QQ空间分享必须使用SDK，不降级
        if (isQZone && mTencent == null) {
            Log.e(TAG, "QQ空间分享需要QQ SDK，但SDK未初始化");
            showQQSDKErrorToast();
            EventCtrl.getInstance().TriggerEvent("g22");
            return;
        }
        // QQ好友分享：如果SDK已初始化，使用SDK；如果未初始化，使用Intent方式
        if (mTencent != null) {
            try {
                // Both branches build the same bundle, with a fixed title and target URL; only the
                // SDK method called differs.
                Bundle params = new Bundle();
                if (isQZone) {
                    // QQ空间分享：必须使用SDK（文本分享到QQ空间）
                    params.putInt("req_type", 1);
                    params.putString("title", "分享");
                    params.putString("summary", text);
                    params.putString("targetUrl", "https://www.qq.com");
                    // 记录分享开始时间和调起时间
                    startShare(CHANNEL_QQ);
                    // 使用IUiListener接收API调用结果
                    currentQQListener = new QQShareListener();
                    mTencent.shareToQzone(JSBridge.mMainActivity, params, currentQQListener);
                    Log.d(TAG, "QQ SDK分享文本到QQ空间已发送");
                } else {
                    // QQ好友分享：使用SDK（文本分享到QQ好友）
                    params.putInt("req_type", 1);
                    params.putString("title", "分享");
                    params.putString("summary", text);
                    params.putString("targetUrl", "https://www.qq.com");
                    // 记录分享开始时间和调起时间
                    startShare(CHANNEL_QQ);
                    // 使用IUiListener接收API调用结果
                    currentQQListener = new QQShareListener();
                    mTencent.shareToQQ(JSBridge.mMainActivity, params, currentQQListener);
                    Log.d(TAG, "QQ SDK分享文本到QQ好友已发送");
                }
            } catch (Exception e) {
                // A friend share that throws falls back to shareToQQByIntent, which calls
                // startShare again and overwrites the start time; a zone share that throws shows a
                // toast and fires g22 instead.
                Log.e(TAG, "QQ SDK分享异常: " + e.getMessage(), e);
                // QQ空间分享异常时，不降级，触发取消事件
                if (isQZone) {
                    showQQSDKErrorToast();
                    EventCtrl.getInstance().TriggerEvent("g22");
                    return;
                }
                // QQ好友分享异常时，降级到Intent方式
                shareToQQByIntent(text, isQZone);
            }
        } else {
            // QQ SDK未初始化，只有QQ好友分享可以使用Intent方式
            shareToQQByIntent(text, isQZone);
        }
    }
    /**
     * 使用Intent方式分享到QQ（分享到QQ好友）
     */
    private void shareToQQByIntent(final String text, final boolean isQZone) {
        // Sends plain text through ACTION_SEND to com.tencent.mobileqq only; if nothing handles
        // it, startActivity throws and g22 fires.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String qqPackageName = "com.tencent.mobileqq";
            intent.setPackage(qqPackageName);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // 记录分享开始时间和调起时间
            startShare(CHANNEL_QQ);
            // A zone request is wrapped in a chooser titled for QQ zone; a friend request opens QQ
            // directly.
            if (isQZone) {
                JSBridge.mMainActivity.startActivity(Intent.createChooser(intent, "分享到QQ空间"));
            } else {
                JSBridge.mMainActivity.startActivity(intent);
            }
            Log.d(TAG, "QQ分享Intent已发送，开始计时");
        } catch (Exception e) {
            Log.e(TAG, "QQ分享Intent异常: " + e.getMessage(), e);
            // 如果调起失败，触发取消事件
            EventCtrl.getInstance().TriggerEvent("g22");
        }
    }
    /**
     * 分享网页到QQ
     * @param title 标题
     * @param description 描述
     * @param webpageUrl 网页链接
     * @param imageUrl 缩略图URL（可为空）
     * @param isQZone 是否分享到QQ空间
     */
    public void shareWebpageToQQ(final String title, final String description, final String webpageUrl, final String imageUrl, final boolean isQZone) {
        Log.d(TAG, "shareWebpageToQQ called, title: " + title + ", url: " + webpageUrl + ", isQZone: " + isQZone);
        // 检查QQ是否安装
        if (!isQQInstalled()) {
            Log.e(TAG, "QQ未安装");
            showQQNotInstalledToast();
            EventCtrl.getInstance().TriggerEvent("g22");
            return;
        }
        // 检查分享频率
        if (!canInvokeShare()) {
            Log.w(TAG, "分享调起过于频繁，请稍后再试");
            return;
        }
        // QQ空间分享必须使用SDK，不降级
        if (isQZone && mTencent == null) {
            Log.e(TAG, "QQ空间分享需要QQ SDK，但SDK未初始化");
            showQQSDKErrorToast();
            EventCtrl.getInstance().TriggerEvent("g22");
            return;
        }
        // QQ好友分享：如果SDK已初始化，使用SDK；如果未初始化，使用Intent方式
        if (mTencent != null) {
            try {
                // 分享到QQ好友：直接调用SDK的shareToQQ方法
                if (!isQZone) {
                    shareWebpageToQQFriendBySDK(title, description, webpageUrl, imageUrl);
                    return;
                }
                // 分享到QQ空间：直接调用SDK的shareToQzone方法
                shareWebpageToQZoneBySDK(title, description, webpageUrl, imageUrl);
                return;
            } catch (Exception e) {
                Log.e(TAG, "QQ SDK分享异常: " + e.getMessage(), e);
                // QQ空间分享异常时，不降级，触发取消事件
                if (isQZone) {
                    showQQSDKErrorToast();
                    EventCtrl.getInstance().TriggerEvent("g22");
                    return;
                }
                // QQ好友分享异常时，降级到Intent方式
                shareWebpageToQQByIntent(title, description, webpageUrl, imageUrl, isQZone);
            }
        } else {
            // QQ SDK未初始化，只有QQ好友分享可以使用Intent方式
            shareWebpageToQQByIntent(title, description, webpageUrl, imageUrl, isQZone);
        }
    }
    /**
     * 使用Intent方式分享网页到QQ
     */
    private void shareWebpageToQQByIntent(final String title, final String description, final String webpageUrl, final String imageUrl, final boolean isQZone) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String qqPackageName = "com.tencent.mobileqq";
            intent.setPackage(qqPackageName);
            intent.setType("text/plain");
            // Fields are joined by newlines, for example title "A", description "B" and URL "u"
            // give "A\nB\nu", plus an image line when imageUrl is set.
            String shareText = title + "\n" + description + "\n" + webpageUrl;
            if (imageUrl != null && !imageUrl.isEmpty()) {
                shareText += "\n图片: " + imageUrl;
            }
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            // 记录分享开始时间和调起时间
            startShare(CHANNEL_QQ);
            if (isQZone) {
                JSBridge.mMainActivity.startActivity(Intent.createChooser(intent, "分享到QQ空间"));
            } else {
                JSBridge.mMainActivity.startActivity(intent);
            }
            Log.d(TAG, "QQ分享Intent已发送，开始计时");
        } catch (Exception e) {
            Log.e(TAG, "QQ网页分享Intent异常: " + e.getMessage(), e);
            // 如果调起失败，触发取消事件
            EventCtrl.getInstance().TriggerEvent("g22");
        }
    }
    /**
     * 使用QQ SDK分享网页到QQ好友
     */
    private void shareWebpageToQQFriendBySDK(String title, String description, String webpageUrl, String imageUrl) {
        Log.d(TAG, "使用QQ SDK分享网页到QQ好友");
        Bundle params = new Bundle();
        // Unlike shareToQQ, title and summary come from the caller, cut to 200 and 600 characters,
        // and the caller's page URL is the target.
        params.putInt("req_type", 1);
        // 分享内容需要包含标题和描述
        params.putString("title", truncateText(title, 200));
        params.putString("summary", truncateText(description, 600));
        params.putString("targetUrl", webpageUrl);
        // 如果有图片URL，添加图片
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // Friend shares pass imageUrl as a single string, while the zone method wraps it in a
            // one-element list under the same key.
            params.putString("imageUrl", imageUrl);
        }
        // 记录分享开始时间和调起时间
        startShare(CHANNEL_QQ);
        // 使用IUiListener接收API调用结果
        currentQQListener = new QQShareListener();
        mTencent.shareToQQ(JSBridge.mMainActivity, params, currentQQListener);
        Log.d(TAG, "QQ SDK网页分享到QQ好友已发送");
    }
    /**
     * 使用QQ SDK分享网页到QQ空间
     */
    private void shareWebpageToQZoneBySDK(String title, String description, String webpageUrl, String imageUrl) {
        Log.d(TAG, "使用QQ SDK分享网页到QQ空间");
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // 标题最多200字
        params.putString("title", truncateText(title, 200));
        // 内容最多600字
        params.putString("summary", truncateText(description, 600));
        // 目标URL
        params.putString("targetUrl", webpageUrl);
        // 如果有图片URL，添加图片
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // Wraps the single image URL in a list, because the zone request stores imageUrl as a
            // string list.
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(imageUrl);
            params.putStringArrayList("imageUrl", imageUrls);
        }
        // 记录分享开始时间和调起时间
        startShare(CHANNEL_QQ);
        // 使用IUiListener接收API调用结果
        currentQQListener = new QQShareListener();
        mTencent.shareToQzone(JSBridge.mMainActivity, params, currentQQListener);
        Log.d(TAG, "QQ SDK网页分享到QQ空间已发送");
    }
    /**
     * 截断文本到指定长度
     */
    private String truncateText(String text, int maxLength) {
        // Null becomes an empty string, so the bundle never holds null text; length counts UTF-16
        // units, for example "abcdef" with maxLength 3 gives "abc".
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
    /**
     * 构建分享事务ID
     * @param prefix 前缀（text/webpage/img）
     * @return 事务ID
     */
    private String buildTransaction(String prefix) {
        // Two calls with the same prefix in the same millisecond give equal IDs; the 2000 ms
        // throttle keeps share calls apart.
        return prefix + System.currentTimeMillis();
    }
    /**
     * QQ分享回调监听器
     * 完成回调直接触发成功事件，其他回调只记录结果，由checkShareSuccess()按时间判断
     */
    private class QQShareListener implements IUiListener {
        /**
         * This inner class reads and writes the outer share fields directly. Only onComplete ends
         * a share: while isSharing is still true it fires g21 and resets, so a later
         * checkShareSuccess finds nothing and stays silent.
         */
        @Override
        public void onComplete(Object response) {
            Log.d(TAG, "QQ分享完成: " + (response != null ? response.toString() : "null"));
            qqCallbackReceived = true;
            qqCallbackResult = "complete";
            // 如果isSharing已经为false，说明checkShareSuccess()已经处理过，忽略回调
            if (!isSharing) {
                Log.d(TAG, "QQ分享回调已超时，忽略重复回调");
                return;
            }
            // 立即触发成功事件
            EventCtrl.getInstance().TriggerEvent("g21"); // 分享成功
            // 重置状态，避免重复判断
            resetShare();
        }
        /**
         * onError, onCancel and onWarning only record the result and leave the share open for
         * checkShareSuccess, so an SDK cancel followed by a return after 5000 ms or more still
         * counts as success.
         */
        @Override
        public void onError(UiError uiError) {
            Log.e(TAG, "QQ分享错误: errorCode=" + uiError.errorCode + ", errorMessage=" + uiError.errorMessage + ", errorDetail=" + uiError.errorDetail);
            qqCallbackReceived = true;
            qqCallbackResult = "error";
            // 分享错误时不立即触发事件，由checkShareSuccess()根据时间判断处理
        }
        @Override
        public void onCancel() {
            Log.d(TAG, "QQ分享取消（SDK回调，不立即处理，等待时间兜底）");
            qqCallbackReceived = true;
            qqCallbackResult = "cancel";
            // SDK回调取消时不立即触发事件，由checkShareSuccess()根据时间判断处理
        }
        @Override
        public void onWarning(int code) {
            Log.w(TAG, "QQ分享警告: code=" + code);
            qqCallbackReceived = true;
            qqCallbackResult = "warning";
        }
    }
}
