// Stand-in for the Taku/AnyThink reward video ad: a load succeeds once ATSDK has started, answered on
// the main looper like a network answer; showing a ready ad opens a plain ad screen that plays at
// once, is clicked by a tap and closed by the back key.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ATAdInfo mAdInfo;
    private ATRewardVideoListener mListener;
    private boolean mReady = false;

    public ATRewardVideoAd(Context context, String placementId) {
        mAdInfo = new ATAdInfo(placementId);
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        Log.i("ATSDK", "entryAdScenario " + placementId + " " + scenarioId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        mListener = listener;
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void load() {
        // The outcome is fixed by ATSDK's state at this call; unlike the real SDK, a started SDK
        // always loads here, with no request and no no-fill failure.
        final boolean started = ATSDK.isStarted();
        mHandler.post(() -> {
            if (started) {
                mReady = true;
                mListener.onRewardedVideoAdLoaded();
            } else {
                mListener.onRewardedVideoAdFailed(new AdError("2001", "SDK not started"));
            }
        });
    }

    public void show(Activity activity) {
        if (!mReady) {
            mListener.onRewardedVideoAdPlayFailed(new AdError("4001", "No ad ready"), mAdInfo);
            return;
        }
        mReady = false;
        Dialog screen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setTextSize(48);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> mListener.onRewardedVideoAdPlayClicked(mAdInfo));
        screen.setContentView(ad);
        screen.setOnDismissListener(d -> mListener.onRewardedVideoAdClosed(mAdInfo));
        screen.show();
        mListener.onRewardedVideoAdPlayStart(mAdInfo);
        // End and reward come on the next main-loop turn with no video played, unlike the real
        // SDK.
        mHandler.post(() -> {
            mListener.onRewardedVideoAdPlayEnd(mAdInfo);
            mListener.onReward(mAdInfo);
        });
    }
}
