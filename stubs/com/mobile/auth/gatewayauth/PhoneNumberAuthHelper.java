// Stand-in for the one-click number auth SDK: the carrier is not reached. The device's SIM
// (TelephonyManager) decides the environment check, and the login page is a plain dialog that shows
// the SIM's masked number; its button gives a token made from that number, the back key cancels.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static final String TAG = "PhoneNumberAuthHelper";
    private static final String NO_SIM = ret("600007", "未检测到sim卡", null);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final TokenResultListener mEnvListener;
    private TokenResultListener mAuthListener;
    private AuthUIConfig mConfig = new AuthUIConfig.Builder().create();
    private Dialog mPage;

    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
        }
    }

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        mContext = context;
        mEnvListener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    public Reporter getReporter() {
        return new Reporter();
    }

    /**
     * The secret is dropped in this stub, while the SDK uses it to authenticate the app before any
     * carrier request.
     */
    public void setAuthSDKInfo(String secretInfo) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mConfig = config;
    }

    /**
     * The listener is neither kept nor called in this stub, while the SDK reports clicks on its
     * page controls through it.
     */
    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void setAuthListener(TokenResultListener listener) {
        mAuthListener = listener;
    }

    /** The app closes the page itself; the SDK only reports the back key. */
    public void userControlAuthPageCancel() {
    }

    public void checkEnvAvailable(int type) {
        mHandler.post(() -> {
            if (simReady()) {
                mEnvListener.onTokenSuccess(ret("600024", "终端支持认证", null));
            } else {
                mEnvListener.onTokenFailed(NO_SIM);
            }
        });
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        mHandler.post(() -> {
            if (simReady()) {
                listener.onTokenSuccess(maskedNumber());
            } else {
                listener.onTokenFailed("", NO_SIM);
            }
        });
    }

    public void getLoginToken(Context context, int timeout) {
        if (!simReady()) {
            mAuthListener.onTokenFailed(NO_SIM);
            return;
        }
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundResource(drawable(mConfig.pageBackgroundPath));
        ImageView logo = new ImageView(context);
        logo.setImageResource(drawable(mConfig.logoImgPath));
        page.addView(logo);
        TextView number = new TextView(context);
        number.setText(maskedNumber());
        number.setTextColor(mConfig.numberColor);
        number.setTextSize(mConfig.numberSizeDp);
        page.addView(number);
        Button login = new Button(context);
        login.setText("本机号码一键登录");
        // The token is a name-based UUID of the SIM number, so one number always gives the same
        // token, unlike the SDK's carrier-issued token.
        login.setOnClickListener(v -> mAuthListener.onTokenSuccess(ret("600000", "获取token成功",
                UUID.nameUUIDFromBytes(line1Number().getBytes(StandardCharsets.UTF_8)).toString())));
        page.addView(login);
        mPage = new Dialog(context);
        mPage.setContentView(page);
        mPage.setOnCancelListener(d -> mAuthListener.onTokenFailed(ret("700000", "用户取消操作", null)));
        mPage.show();
        mAuthListener.onTokenSuccess(ret("600001", "唤起授权页成功", null));
    }

    public void quitLoginPage() {
        if (mPage != null) {
            mPage.dismiss();
            mPage = null;
        }
    }

    private int drawable(String name) {
        return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private boolean simReady() {
        TelephonyManager tm = telephony();
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private String line1Number() {
        try {
            String number = telephony().getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            Log.w(TAG, "line1Number: " + e.getMessage());
            return "";
        }
    }

    /** Keeps the first three and the last four digits, as carriers show a number. */
    private String maskedNumber() {
        String number = line1Number();
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private static String ret(String code, String msg, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("msg", msg).put("token", token);
        } catch (Exception e) {
            Log.e(TAG, "ret: " + e.getMessage());
        }
        return json.toString();
    }
}
