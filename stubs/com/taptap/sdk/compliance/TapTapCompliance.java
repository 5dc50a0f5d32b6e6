// Stand-in for the TapTap SDK's real-name and anti-addiction compliance: the answers come from the
// ages and the payment limit that a run or test sets here, not from TapTap's servers. A user with
// no age set has not verified their real name; a minor may play on Friday, Saturday and Sunday
// from 20:00 to 21:00 Beijing time only.
package com.taptap.sdk.compliance;

import android.app.Activity;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TapTapCompliance {
    public static final int LOGIN_SUCCESS = 500;
    public static final int EXITED = 1000;
    public static final int PERIOD_RESTRICT = 1030;
    public static final int REAL_NAME_STOP = 9002;

    /** Age of each verified user, by user identifier. */
    public static final Map<String, Integer> ages = new HashMap<>();
    /** Largest amount, in fen, that one payment may have; negative means no limit. */
    public static long paymentLimit = -1;

    private static TapTapComplianceCallback sCallback;
    private static String sUser;

    public interface PaymentCallback {
        void onResult(int status, String description);
    }

    public static void registerComplianceCallback(TapTapComplianceCallback callback) {
        sCallback = callback;
    }

    public static void startup(Activity activity, String userIdentifier) {
        sUser = userIdentifier;
        Integer age = ages.get(userIdentifier);
        int code;
        if (age == null) {
            code = REAL_NAME_STOP;
        } else if (age >= 18 || minorMayPlay(Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")))) {
            code = LOGIN_SUCCESS;
        } else {
            code = PERIOD_RESTRICT;
        }
        sCallback.onComplianceResult(code, new HashMap<>());
    }

    private static boolean minorMayPlay(Calendar now) {
        int day = now.get(Calendar.DAY_OF_WEEK);
        return (day == Calendar.FRIDAY || day == Calendar.SATURDAY || day == Calendar.SUNDAY)
                && now.get(Calendar.HOUR_OF_DAY) == 20;
    }

    /** Status 0 lets the payment go ahead, 1 refuses it. */
    public static void checkPaymentLimit(Activity activity, long amount, PaymentCallback callback) {
        if (paymentLimit < 0 || amount <= paymentLimit) {
            callback.onResult(0, "");
        } else {
            callback.onResult(1, "单笔付费金额超过限额 " + paymentLimit);
        }
    }

    public static void submitPayment(Activity activity, long amount) {
        Log.i("TapTapCompliance", "submitPayment " + sUser + " " + amount);
    }

    public static void exit() {
        if (sUser != null && sCallback != null) {
            sUser = null;
            sCallback.onComplianceResult(EXITED, new HashMap<>());
        }
    }
}
