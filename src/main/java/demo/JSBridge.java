/*
 * Static entry points that connect the game engine to native Android features, with nearly every
 * call forwarded to the main activity, the engine or a singleton manager. Splash-screen changes
 * are posted through m_Handler so they run on the main thread, while getter methods such as
 * getResVersion and getBuildConfigString run on the caller's thread. getResVersion resolves a
 * resource version in order: the remote value from setRemoteVersion, then a cached head.json, then
 * the bundled asset, then "0.0.0". restartApplication sets sRestarting and schedules
 * sRestartFallback, and clearRestartGuard, called from hideSplash and OnStartLoading, cancels
 * both. Yes/no answers are returned as the strings "true"/"false" or as the numbers 0/1.
 */
package demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import com.cyvatix.catarmy.R;
import com.cyvatix.ctrl.EventCtrl;
import com.cyvatix.playgames.AdConvertManager;
import com.cyvatix.playgames.AdMobManager;
import com.cyvatix.playgames.PaymentLimitCallback;
import com.cyvatix.playgames.PaymentManager;
import com.cyvatix.playgames.PhoneNumberLoginManager;
import com.cyvatix.playgames.TapTapLoginManager;
import com.cyvatix.utils.Base64Utils;
import com.cyvatix.utils.LogUtils;
import com.cyvatix.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;

public class JSBridge {
    /**
     * Shared activity reference, assigned outside this class. Many methods dereference it without
     * checking, so it must be set before they run. restartApplication, showDatePicker,
     * copyToClipboard and the notification methods check it for null first.
     */
    public static MainActivity mMainActivity = null;
    /**
     * Bound to the main looper, so runnables posted here touch views on the UI thread whatever
     * thread the bridge method was called on.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    // 缓存远程版本号，通过 setRemoteVersion 设置
    private static String sRemoteVersion = null;

    /**
     * Ten seconds for a reload to reach clearRestartGuard before sRestartFallback fires.
     */
    private static final long RESTART_TIMEOUT_MS = 10000L;
    /**
     * True while a restart is pending. restartApplication sets it with compareAndSet, and
     * clearRestartGuard resets it, as does the fallback when there is no activity.
     */
    private static final AtomicBoolean sRestarting = new AtomicBoolean(false);
    /**
     * Runs on the main thread RESTART_TIMEOUT_MS after restartApplication unless clearRestartGuard
     * removes it first. It relaunches the app's launch activity and then kills the current
     * process.
     */
    private static final Runnable sRestartFallback = new Runnable() {
        @Override
        public void run() {
            Log.e("JSBridge", "restartApplication: TIMEOUT " + RESTART_TIMEOUT_MS + "ms, fallback to relaunch app");
            // With no activity there is nothing to relaunch from, so only the guard is reset and
            // the process is left running.
            if (mMainActivity == null) {
                sRestarting.set(false);
                return;
            }
            try {
                // getLaunchIntentForPackage can return null, in which case no activity is started
                // but the process is still killed below.
                android.content.Intent intent = mMainActivity.getPackageManager().getLaunchIntentForPackage(mMainActivity.getPackageName());
                if (intent != null) {
                    // NEW_TASK allows starting from this context as a fresh task, and CLEAR_TOP
                    // drops any activities already above the launch activity.
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    mMainActivity.startActivity(intent);
                }
            } catch (Exception e) {
                Log.e("JSBridge", "restart fallback LaunchIntent failed: " + e.getMessage());
            }
            // Reached whether or not the relaunch succeeded or threw, so the fallback always ends
            // the current process once an activity exists.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    public static void InitTapTapSdk() {}

    public static void jsLog(String msg) {
        Log.i("DCC", msg);
    }

    /** 清除重启守卫并取消超时兜底。 */
    public static void clearRestartGuard() {
        if (sRestarting.get()) {
            Log.i("JSBridge", "restartApplication: reload succeeded, clear guard");
        }
        sRestarting.set(false);
        m_Handler.removeCallbacks(sRestartFallback);
    }

    public static void hideSplash() {
        // Clearing the guard before dismissing counts reaching this call as a successful reload,
        // which cancels the pending kill-and-relaunch.
        clearRestartGuard();
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog != null)
                    MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    /**
     * Color.parseColor runs inside the posted runnable on the main thread, not on the caller's
     * thread. It accepts forms such as "#RRGGBB" or "#AARRGGBB".
     */
    public static void setFontColor(final String _color) {

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog != null)
                    MainActivity.mSplashDialog.setFontColor(Color.parseColor(_color));
            }
        });
    }

    public static void showTips(final String _tips) {

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog != null)
                    MainActivity.mSplashDialog.showTips(_tips);
            }
        });
    }

    public static void bgColor(final String _color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog != null)
                    MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(_color));
            }
        });
    }

    /**
     * The cast truncates toward zero, so 45.9 becomes 45.
     */
    public static void loading(final double percentage) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog != null)
                    MainActivity.mSplashDialog.setPercent((int) percentage);
            }
        });
    }

    public static void showTextInfo(final boolean show) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog != null)
                    MainActivity.mSplashDialog.showTextInfo(show);
            }
        });
    }

    /** 结束当前 Activity。 */
    public static void Exit() {
        // Only finishes the activity; the process itself is not killed here.
        mMainActivity.finish();
    }

    /**
     * 打开外部网页URL
     * @param url 网页URL地址
     */
    public static void openWeblink(String url) {
        // A null or empty url does nothing. When no installed app resolves the VIEW intent,
        // nothing is started and no error is reported.
        try {
            if (url != null && !url.isEmpty()) {
                // 确保URL包含协议前缀
                String finalUrl = url;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    finalUrl = "https://" + url;
                }
                
                android.content.Intent intent = new android.content.Intent(
                    android.content.Intent.ACTION_VIEW, 
                    android.net.Uri.parse(finalUrl)
                );
                // 检查是否有应用可以处理这个Intent
                if (intent.resolveActivity(mMainActivity.getPackageManager()) != null) {
                    mMainActivity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the manifest versionName of this package, or "" when the package lookup fails.
     */
    public static String getVersion() {
        try {
            PackageInfo packageInfo = mMainActivity.getPackageManager()
                    .getPackageInfo(mMainActivity.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 通过反射从 BuildConfig 读取字段；字段不存在或读取失败返回空串 */
    private static String getBuildConfigString(String fieldName) {
        // Any failure returns "", including a missing class or field, a field that cannot be read
        // statically, or a non-String value, which fails the cast. A field that holds null returns
        // null.
        try {
            Class<?> clazz = Class.forName("com.cyvatix.catarmy.BuildConfig");
            java.lang.reflect.Field field = clazz.getField(fieldName);
            return (String) field.get(null);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * This getter and the three below share one pattern: read one BuildConfig field by name, log
     * it, and return it, with "" when the field cannot be read.
     */
    public static String getPlatChannel() {
        String result = getBuildConfigString("PLATFORM_CHANNEL");
        android.util.Log.i("JSBridge", "getPlatChannel result: " + result);
        return result;
    }

    public static String getAppUrl() {
        String result = getBuildConfigString("APP_URL");
        android.util.Log.i("JSBridge", "getAppUrl result: " + result);
        return result;
    }

    public static String getDccHead() {
        String result = getBuildConfigString("DCC_HEAD");
        android.util.Log.i("JSBridge", "getDccHead result: " + result);
        return result;
    }

    public static String getDccUrl() {
        String result = getBuildConfigString("DCC_URL");
        android.util.Log.i("JSBridge", "getDccUrl result: " + result);
        return result;
    }

    /** 设置远程版本号（空串允许） */
    public static void setRemoteVersion(String remoteVersion) {
        // Stored as given. A null or empty value makes getResVersion ignore it and fall through to
        // the head.json lookups.
        sRemoteVersion = remoteVersion;
        android.util.Log.i("JSBridge", "setRemoteVersion: " + remoteVersion);
    }

    /** 返回当前版本号：优先远程，其次本地缓存与 assets 中的 head.json，再 fallback 到 "0.0.0" */
    public static String getResVersion() {
        // Example: after setRemoteVersion("1.2.3") this returns "1.2.3" without touching any file.
        if (sRemoteVersion != null && !sRemoteVersion.isEmpty()) {
            android.util.Log.i("JSBridge", "getResVersion result (from remote): " + sRemoteVersion);
            return sRemoteVersion;
        }

        try {
            String jsonStr = readHeadJsonFromCache();
            // A cached head.json that lacks a "version" key does not stop the search; the assets
            // copy is tried next.
            if (jsonStr != null) {
                JSONObject json = new JSONObject(jsonStr);
                if (json.has("version")) {
                    String version = json.getString("version");
                    android.util.Log.i("JSBridge", "getResVersion result (from cache): " + version);
                    return version;
                }
            }

            jsonStr = readHeadJsonFromAssets();
            if (jsonStr != null) {
                JSONObject json = new JSONObject(jsonStr);
                if (json.has("version")) {
                    String version = json.getString("version");
                    android.util.Log.i("JSBridge", "getResVersion result (from assets): " + version);
                    return version;
                }
            }
        } catch (Exception e) {
            android.util.Log.e("JSBridge", "getResVersion error: " + e.getMessage());
        }

        android.util.Log.w("JSBridge", "getResVersion fallback to 0.0.0");
        return "0.0.0";
    }

    /**
     * Returns the text of the first candidate head.json that exists, or null when none exists or
     * reading fails. The first existing file wins even if its contents are not usable JSON.
     */
    private static String readHeadJsonFromCache() {
        try {
            String dccCachePath = null;
            try {
                ExportJavaFunction dccInstance = ExportJavaFunction.GetInstance();
                // The engine instance or its engine field may not exist yet, for example before
                // the engine has started, so both are checked before asking for its cache
                // directory.
                if (dccInstance != null && dccInstance.m_pEngine != null) {
                    dccCachePath = dccInstance.m_pEngine.getAppCacheDir();
                    Log.d("JSBridge", "readHeadJsonFromCache: DCC getAppCacheDir() = " + dccCachePath);
                }
            } catch (Exception e) {
                Log.w("JSBridge", "readHeadJsonFromCache: getAppCacheDir failed: " + e.getMessage());
            }
            // When the engine gives no path, the parent of the app cache directory is used
            // instead, which makes the first two candidates identical.
            if (dccCachePath == null || dccCachePath.isEmpty()) {
                dccCachePath = mMainActivity.getCacheDir().getParent();
                Log.d("JSBridge", "readHeadJsonFromCache: fallback to getCacheDir().getParent() = " + dccCachePath);
            }

            // Candidates are searched in this order: the engine cache, the parent of the app
            // cache, the app cache itself, and then the files directory.
            String[] candidatePaths = {
                dccCachePath + "/head.json",
                mMainActivity.getCacheDir().getParent() + "/head.json",
                mMainActivity.getCacheDir().getAbsolutePath() + "/head.json",
                mMainActivity.getFilesDir().getAbsolutePath() + "/head.json"
            };

            for (String path : candidatePaths) {
                File file = new File(path);
                Log.d("JSBridge", "readHeadJsonFromCache: try path=" + path + ", exists=" + file.exists());
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so a multi-line file is returned as one
                    // joined line. This is enough for JSON parsing.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    String content = sb.toString();
                    android.util.Log.i("JSBridge", "readHeadJsonFromCache: found at " + path + ", content = " + content);
                    return content;
                }
            }
            android.util.Log.w("JSBridge", "readHeadJsonFromCache: head.json not found in any candidate path");
            // These directory listings are written only when every candidate is missing, to help
            // find where head.json actually lives.
            logDirectoryContents(dccCachePath, "dccCachePath");
            logDirectoryContents(mMainActivity.getCacheDir().getParent(), "cacheParent");
            return null;
        } catch (Exception e) {
            android.util.Log.e("JSBridge", "readHeadJsonFromCache error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Logs one level of entries, each marked [D] for a directory or [F] for a file. A null path
     * does nothing, and listFiles returns null on an I/O error or when access is denied.
     */
    private static void logDirectoryContents(String dirPath, String label) {
        if (dirPath == null) return;
        try {
            File dir = new File(dirPath);
            Log.d("JSBridge", "dir listing [" + label + "]: " + dirPath
                    + ", exists=" + dir.exists() + ", isDir=" + dir.isDirectory());
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        Log.d("JSBridge", "  " + (f.isDirectory() ? "[D]" : "[F]") + " " + f.getName());
                    }
                } else {
                    Log.d("JSBridge", "  listFiles() returned null");
                }
            }
        } catch (Exception e) {
            Log.e("JSBridge", "logDirectoryContents error: " + e.getMessage());
        }
    }

    private static String readHeadJsonFromAssets() {
        try {
            android.util.Log.d("JSBridge", "readHeadJsonFromAssets: reading from assets/cache/dcc2.0/head.json");
            // A missing asset makes open throw, which the catch below turns into a null return.
            InputStream isr = mMainActivity.getAssets().open("cache/dcc2.0/head.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            String content = sb.toString();
            android.util.Log.i("JSBridge", "readHeadJsonFromAssets: read success, content = " + content);
            return content;
        } catch (Exception e) {
            android.util.Log.e("JSBridge", "readHeadJsonFromAssets error: " + e.getMessage());
            return null;
        }
    }

    public static void AdjustEvent(String argjsonStr) {
    }

    public static void FacebookEvent(String evt, String arg0) {
    }

    public static String getAndroidId() {
        try {
            // Any exception from the lookup is reported as "".
            return AdConvertManager.getAndroidId(mMainActivity);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Behaves like hideSplash: it clears the restart guard and then posts the splash dismissal.
     */
    public static void OnStartLoading(String appUrl) {
        android.util.Log.d("JSBridge", "OnStartLoading ---");
        clearRestartGuard();
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog != null)
                    MainActivity.mSplashDialog.dismissSplash();
            }
        });


    }

    /**
     * Reloads the game through the engine instead of restarting the process. A null activity or a
     * restart already in progress returns immediately.
     */
    public static void restartApplication() {
        if (mMainActivity == null) {
            Log.e("JSBridge", "restartApplication: mMainActivity is null");
            return;
        }
        // The atomic check-and-set lets only the first of several overlapping calls proceed. Later
        // calls return until the guard is cleared.
        if (!sRestarting.compareAndSet(false, true)) {
            Log.w("JSBridge", "restartApplication: already in progress, skip");
            return;
        }

        Log.i("JSBridge", "restartApplication: reload game via LayaNative reloadJS");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The splash is shown again with its text info hidden while the engine reloads.
                if (MainActivity.mSplashDialog != null) {
                    MainActivity.mSplashDialog.showSplash();
                    MainActivity.mSplashDialog.showTextInfo(false);
                }
            }
        });

        // Scheduled before reloadApp is called. If neither hideSplash nor OnStartLoading runs
        // within RESTART_TIMEOUT_MS, the fallback relaunches the app and kills the process.
        m_Handler.postDelayed(sRestartFallback, RESTART_TIMEOUT_MS);
        ExportJavaFunction.reloadApp();
    }

    public static void showDatePicker(String str) {
        // The string is a default timestamp in seconds. Passing 0 for both bounds selects the
        // default minimum and maximum dates below.
        showDatePicker(Long.parseLong(str), 0, 0);
    }

    /**
     * All three timestamps are in seconds and are multiplied by 1000 for the Calendar and
     * DatePicker APIs; for example 1000 s becomes 1000000 ms. Any value of 0 or less selects a
     * default. The chosen date is reported through event "g24".
     */
    public static void showDatePicker(final long defaultTimestamp, final long minTimestamp, final long maxTimestamp) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (mMainActivity == null || mMainActivity.isFinishing()) {
                    Log.e("JSBridge", "showDatePicker: activity is null or finishing");
                    return;
                }

                View view = mMainActivity.getLayoutInflater().inflate(R.layout.date_picker_dialog, null);
                final DatePicker datePicker = view.findViewById(R.id.datePicker);

                Calendar calendar = Calendar.getInstance();
                if (defaultTimestamp > 0) {
                    calendar.setTimeInMillis(defaultTimestamp * 1000L);
                } else {
                    // Without a default, the picker opens on the 1st day of the current month.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                }
                // A null listener means changes are not reported while scrolling; only the
                // positive button reads the value.
                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), null);

                if (minTimestamp > 0) {
                    datePicker.setMinDate(minTimestamp * 1000L);
                } else {
                    Calendar minCal = Calendar.getInstance();
                    // set(y, m, d) keeps the current hour, minute and second, so the minimum is 1
                    // January 1900 at the current time of day.
                    minCal.set(1900, Calendar.JANUARY, 1);
                    datePicker.setMinDate(minCal.getTimeInMillis());
                }

                if (maxTimestamp > 0) {
                    datePicker.setMaxDate(maxTimestamp * 1000L);
                } else {
                    Calendar maxCal = Calendar.getInstance();
                    // The default maximum is the last second of 31 December of the current year.
                    maxCal.set(maxCal.get(Calendar.YEAR), Calendar.DECEMBER, 31, 23, 59, 59);
                    datePicker.setMaxDate(maxCal.getTimeInMillis());
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
                builder.setView(view);
                builder.setCancelable(true);
                builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling sends no event, so the listener hears nothing.
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        int year = datePicker.getYear();
                        int month = datePicker.getMonth();
                        int day = datePicker.getDayOfMonth();

                        // The selected date is rebuilt as local midnight before being converted to
                        // seconds.
                        Calendar selected = Calendar.getInstance();
                        selected.set(year, month, day, 0, 0, 0);
                        // Clearing milliseconds keeps the result an exact midnight value. The
                        // division by 1000 then yields whole seconds, such as 86400000 ms becoming
                        // 86400 s.
                        selected.set(Calendar.MILLISECOND, 0);
                        long timestamp = selected.getTimeInMillis() / 1000L;

                        // Calendar months are zero-based, so month 0 is logged as 1.
                        Log.i("JSBridge", "showDatePicker: selected " + year + "-"
                                + (month + 1) + "-" + day + " => " + timestamp + "s");
                        EventCtrl.getInstance().TriggerEvent("g24", String.valueOf(timestamp));
                    }
                });
                builder.create().show();
            }
        });
    }

    // 获取系统语言id
    public static String getLanguageCode() {
        Locale currentLocale = Locale.getDefault();
        String languageCode = currentLocale.getLanguage();
        // Also dismisses the splash, but directly on the calling thread rather than through
        // m_Handler, and without clearing the restart guard.
        if (MainActivity.mSplashDialog != null)
            MainActivity.mSplashDialog.dismissSplash();
        return languageCode;
    }

    /**
     * Logged to the TapTap manager only once it is initialized. The "ReportRegister" event is
     * routed to ReportRegister with the platform channel and "true", and it returns before
     * trackCustomEvent, so that event is not sent as a custom event.
     */
    public static void taptap_event(String event_name, String event_params) {
        if (TapTapLoginManager.getInstance().initialized)
            TapTapLoginManager.getInstance().logEvent(event_name, event_params);
        if (Objects.equals(event_name, "ReportRegister")) {
            android.util.Log.d("ReportRegister", event_name);
            String plat = getPlatChannel();
            ReportRegister(plat, "true");
            return;
        }
        android.util.Log.d("taptap_event", event_name);
        // 同时发送事件到广告联盟
        AdConvertManager.getInstance().trackCustomEvent(event_name, event_params);
    }

    /**
     * Does nothing until the TapTap manager is initialized.
     */
    public static void TapTapRepOpen(String url) {
        android.util.Log.d("JSBridge", "TapTapRepOpen:" + url);
        if (TapTapLoginManager.getInstance().initialized)
            TapTapLoginManager.getInstance().OpenUrl(url);
    }

    /**
     * Does nothing, and fires no event, when the TapTap manager is not initialized. The amount is
     * a whole number that is scaled ×100 for the limit check but passed unscaled to pay. For
     * example, "6" is checked as 600 and paid as 6.
     */
    public static void RequestPayment(final String paytype, final String code, final String code1, final String code2, final String _paydata, final String _amount) {
        if (TapTapLoginManager.getInstance().initialized) {
            TapTapLoginManager.getInstance().CheckPaymentLimit(Integer.parseInt(_amount) * 100, new PaymentLimitCallback() {
                @Override
                public void onResult(int status) {
                    // Status 0 allows the payment. Any other status fires event "g2" with a limit
                    // message instead of paying.
                    if (status == 0) {
                        // 符合支付条件
                        if (Objects.equals(paytype, "aliPay")) {
                            android.util.Log.d("JSBridge", "支付宝充值" + paytype);
                            // aliPay data is Base64-decoded before use; any other paytype goes to
                            // WeChat pay with the raw string.
                            PaymentManager.getInstance().pay(PaymentManager.PAY_TYPE_ALIPAY, Base64Utils.decode(_paydata), Integer.parseInt(_amount), code, code2);
                        } else {
                            android.util.Log.d("JSBridge", "微信充值" + paytype);
                            PaymentManager.getInstance().pay(PaymentManager.PAY_TYPE_WECHAT, _paydata, Integer.parseInt(_amount), code, code2);
                        }
                    } else {
                        // 不符合支付条件
                        EventCtrl.getInstance().TriggerEvent("g2", "支付受限");
                    }
                }
            });
        }
    }

    /**
     * Both ad calls delegate to AdMobManager without passing the unit id on.
     */
    public static void LoadRewardAds(String _unitId) {
        AdMobManager.getInstance().loadRewardAd();
    }

    public static void PlayRewardAd(String _unitId) {
        AdMobManager.getInstance().PlayRewardAd();
    }

    //是否支持一键登录
    public static String isSupportOneClickLogin() {
        // Reports support as the string "true" or "false" rather than a boolean.
        if (PhoneNumberLoginManager.getInstance().isSupportMobileLogin()) {
            android.util.Log.d("JSBridge", "支持一键登录");
            return "true";
        } else {
            return "false";
        }

    }

    //吊起一键登录
    public static void LoginByOneClick() {
        android.util.Log.d("JSBridge", "开始吊起一键登录");
        PhoneNumberLoginManager.getInstance().startLogin(mMainActivity);
    }

    /**
     * A null or empty id returns before any manager is touched. Otherwise the id is set on the
     * TapTap manager, then a "game" login is tracked and the id is set on AdConvertManager.
     */
    public static void GameLogined(String user_id) {
        android.util.Log.d("TapTapLoginManager", "GameLogined ---" + user_id);
        if (user_id == null || user_id.equals("")) return;
        // 设置用户ID到登录管理器
        TapTapLoginManager.getInstance().setUserId(user_id);

        // 发送自定义事件到广告联盟
        AdConvertManager.getInstance().trackLogin("game", true);
        // 设置用户ID
        AdConvertManager.getInstance().setUserId(user_id);
    }

    public static void ReportRegister(String user_plat, String login_result) {
        android.util.Log.d("JSBridge", "ReportRegister method=" + user_plat + ", isSuccess=" + login_result);
        // The comparison ignores case, so "TRUE" counts as success, while null or any other text
        // counts as failure.
        boolean isSuccess = "true".equalsIgnoreCase(login_result);
        AdConvertManager.getInstance().trackRegister(user_plat, isSuccess);
    }

    public static void CheckCompliance(String openid) {
        // 开始检测实名与防沉迷信息
        TapTapLoginManager.getInstance().StartCheckCompliance("CATARMY-" + openid);
    }

    public static void GameLogout() {
        android.util.Log.d("TapTapLoginManager", "GameLogout ---");
        TapTapLoginManager.getInstance().exit();
    }

    /**
     * Initializes ads, one-click login, payment, the ad-conversion SDK and TapTap, in that order,
     * all with mMainActivity. The TapTap manager's exit is then called straight after its init.
     */
    public static void initSdk() {
        // 初始化广告
        LogUtils.e("initSdk start");
        AdMobManager.getInstance().init(mMainActivity);
        //初始化一键登录
        PhoneNumberLoginManager.getInstance().init(mMainActivity);
        //初始化支付
        PaymentManager.getInstance().init(mMainActivity);
        // 初始化广告联盟SDK
        AdConvertManager.getInstance().init(mMainActivity, false);
        //初始化tap
        TapTapLoginManager.getInstance().init(mMainActivity);
        TapTapLoginManager.getInstance().exit();
    }

    //吊起TapTap登录
    public static void LoginByTapTap(String openid) {
        android.util.Log.d("JSBridge", "开始吊起TapTap登录");
        TapTapLoginManager.getInstance().startLogin(mMainActivity);
    }

    //自动TapTap登录
    public static void LoginByTapTapSilent() {
        android.util.Log.d("JSBridge", "开始吊起TapTap静默登录");
        TapTapLoginManager.getInstance().autoLogin(mMainActivity);
    }

    /**
     * The same amount in cents goes to the TapTap payment total, the TapTap purchase event and the
     * ad-conversion purchase event.
     */
    public static void SubmitPayment(int cents, String product_id, String game_transaction_id, String currency, String pay_method) {
        android.util.Log.d("JSBridge", "上报充值金额" + cents);
        TapTapLoginManager.getInstance().SubmitPayment(cents);
        TapTapLoginManager.getInstance().PurchasedEvent(game_transaction_id, product_id, cents, currency, pay_method);

        // 同时发送购买事件到广告联盟
        AdConvertManager.getInstance().trackPurchase(cents, currency, game_transaction_id, product_id, pay_method);
    }


    /**
     * 分享到微信好友
     * @param content 分享内容（文本）
     */
    public static void shareToWeChat(String content) {
        android.util.Log.d("JSBridge", "分享到微信好友: " + content);
        // The boolean chooses the target: false shares to a single friend and true to the
        // timeline. The QQ methods below use it the same way for a friend or Zone.
        ShareManager.getInstance().shareText(content, false);
    }

    /**
     * 分享到微信朋友圈
     * @param content 分享内容（文本）
     */
    public static void shareToWeChatTimeline(String content) {
        android.util.Log.d("JSBridge", "分享到朋友圈: " + content);
        ShareManager.getInstance().shareText(content, true);
    }

    /**
     * 分享网页到微信好友
     * @param webpageUrl 网页地址
     * @param title 标题
     * @param description 描述
     * @param thumbnailUrl 缩略图URL（可选）
     */
    public static void shareWebpageToWeChat(String webpageUrl, String title, String description, String thumbnailUrl) {
        android.util.Log.d("JSBridge", "分享网页到微信: " + webpageUrl + " - " + description+"-"+thumbnailUrl+"-"+title);
        // The bridge takes the URL first, but ShareManager expects title, description and URL in
        // that order, so the arguments are reordered here and in the other webpage share methods.
        ShareManager.getInstance().shareWebpage(title, description, webpageUrl, thumbnailUrl, false);
    }

    /**
     * 分享网页到微信朋友圈
     * @param webpageUrl 网页地址
     * @param title 标题
     * @param description 描述
     * @param thumbnailUrl 缩略图URL（可选）
     */
    public static void shareWebpageToWeChatTimeline(String webpageUrl, String title, String description, String thumbnailUrl) {
        android.util.Log.d("JSBridge", "分享网页到朋友圈: " + webpageUrl + " - " + description);
        ShareManager.getInstance().shareWebpage(title, description, webpageUrl, thumbnailUrl, true);
    }

    /**
     * 判断微信是否已安装
     * @return "true" 或 "false"
     */
    public static String isWeChatInstalled() {
        boolean installed = ShareManager.getInstance().isWeChatInstalled();
        android.util.Log.d("JSBridge", "微信安装状态: " + installed);
        // Converted to the string "true" or "false" for the caller.
        return installed ? "true" : "false";
    }

    /**
     * 分享到QQ好友
     * @param content 分享内容（文本）
     */
    public static void shareToQQ(String content) {
        android.util.Log.d("JSBridge", "分享到QQ好友: " + content);
        ShareManager.getInstance().shareToQQ(content, false);
    }

    /**
     * 分享到QQ空间
     * @param content 分享内容（文本）
     */
    public static void shareToQQZone(String content) {
        android.util.Log.d("JSBridge", "分享到QQ空间: " + content);
        ShareManager.getInstance().shareToQQ(content, true);
    }

    /**
     * 分享网页到QQ好友
     * @param webpageUrl 网页地址
     * @param title 标题
     * @param description 描述
     * @param thumbnailUrl 缩略图URL（可选）
     */
    public static void shareWebpageToQQ(String webpageUrl, String title, String description, String thumbnailUrl) {
        android.util.Log.d("JSBridge", "分享网页到QQ: " + webpageUrl + " - " + description);
        ShareManager.getInstance().shareWebpageToQQ(title, description, webpageUrl, thumbnailUrl, false);
    }

    /**
     * 分享网页到QQ空间
     * @param webpageUrl 网页地址
     * @param title 标题
     * @param description 描述
     * @param thumbnailUrl 缩略图URL（可选）
     */
    public static void shareWebpageToQQZone(String webpageUrl, String title, String description, String thumbnailUrl) {
        android.util.Log.d("JSBridge", "分享网页到QQ空间: " + webpageUrl + " - " + description);
        ShareManager.getInstance().shareWebpageToQQ(title, description, webpageUrl, thumbnailUrl, true);
    }

    /**
     * 判断QQ是否已安装
     * @return "true" 或 "false"
     */
    public static String isQQInstalled() {
        boolean installed = ShareManager.getInstance().isQQInstalled();
        android.util.Log.d("JSBridge", "QQ安装状态: " + installed);
        return installed ? "true" : "false";
    }

    /**
     * 复制文本到剪切板
     * @param content 要复制的文本内容
     * @return number 0表示失败 1表示成功
     */
    public static Number copyToClipboard(String content) {
        android.util.Log.d("JSBridge", "复制到剪切板: " + content);
        try {
            if (mMainActivity == null) {
                android.util.Log.e("JSBridge", "copyToClipboard: mMainActivity is null");
                return 0;
            }
            
            if (content == null || content.isEmpty()) {
                android.util.Log.e("JSBridge", "copyToClipboard: text is null or empty");
                return 0;
            }
            
            SystemUtils.copyToClipboard(mMainActivity, content);
            return 1;
        } catch (Exception e) {
            android.util.Log.e("JSBridge", "copyToClipboard error: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 跳转到设置页开启通知
     */
    public static void openNotificationSettings() {
        try {
            if (mMainActivity == null) {
                android.util.Log.e("JSBridge", "openNotificationSettings: mMainActivity is null");
                return;
            }
            
            android.content.Intent intent = new android.content.Intent();
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, mMainActivity.getPackageName());
            mMainActivity.startActivity(intent);
        } catch (Exception e) {
            android.util.Log.e("JSBridge", "openNotificationSettings error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取通知授权状态
     * @return "authorized" 或 "denied"
     */
    public static String getNotificationAuthStatus() {
        // "authorized" only when the notification service exists and notifications are enabled.
        // Every other case, including errors and a null activity, returns "denied".
        try {
            if (mMainActivity == null) {
                android.util.Log.e("JSBridge", "getNotificationAuthStatus: mMainActivity is null");
                return "denied";
            }
            
            android.app.NotificationManager notificationManager = 
                (android.app.NotificationManager) mMainActivity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            
            if (notificationManager != null && notificationManager.areNotificationsEnabled()) {
                return "authorized";
            } else {
                return "denied";
            }
        } catch (Exception e) {
            android.util.Log.e("JSBridge", "getNotificationAuthStatus error: " + e.getMessage());
            return "denied";
        }
    }
}
