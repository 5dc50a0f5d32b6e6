/*
 * Drives one rewarded-video ad through an ad-mediation SDK as a singleton. init configures the
 * SDK: network logging follows the debuggable flag, listed device fields are denied, and
 * personalization is set. It then stores the activity and starts the SDK. loadRewardAd creates the
 * ad once with a listener, then either reports readiness or loads. PlayRewardAd shows a ready ad,
 * or sets needPlay and reloads so the load callback shows it. The listener turns lifecycle
 * callbacks into EventCtrl events g4–g12 and forwards show, click, play-end and reward data to
 * AdConvertManager.
 */
package com.cyvatix.playgames;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.cyvatix.ctrl.EventCtrl;
import com.cyvatix.utils.LogUtils;
import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.managers.GDTAdSdk;

import org.json.JSONObject;

public class AdMobManager{
	
	private static final String TAG="CyvatixSDK_AdMobManager";
	/**
	 * Assigned in init; it gates only the verbose callback logs.
	 */
	private static boolean sDebug = false;

	// Taku
	private String mTakuAppID = "YOUR_TAKU_APP_ID";
	private String mTakuAppKey = "YOUR_TAKU_APP_KEY";

	/**
	 * Used both to create the ad object and to enter its ad scenario in PlayRewardAd.
	 */
	private String rewardTakuPlacementID = "YOUR_TAKU_REWARD_PLACEMENT_ID";
	private static AdMobManager inst;
	public boolean inited = false;

	ATRewardVideoAd mRewardVideoAd;
	/**
	 * Set when a show was requested but no ad was ready. The loaded callback then calls
	 * PlayRewardAd, which clears it.
	 */
	private boolean needPlay = false;
	/**
	 * True from the show call until the ad closes or fails to play.
	 */
	private boolean isAdShowing = false;  

	 /**
	  * Stored by init and used to build and show the ad, so init must run before loadRewardAd or
	  * PlayRewardAd.
	  */
	 Activity mActivityRef;

	public static AdMobManager getInstance()
	{
		if (inst == null)
			inst =new AdMobManager();

		return inst;
	}


	public void init(Activity activity) {
		Log.d(TAG, "初始化 AdSDK");
		sDebug = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		ATSDK.setNetworkLogDebug(sDebug);
		// 禁止上报的设备信息项
		ATSDK.deniedUploadDeviceInfo("screen", "android_id", "package_name", "app_vc",
                "app_vn", "brand", "gaid", "language",
                "mcc", "mnc", "model", "orient",
                "os_vc", "os_vn", "timezone", "ua",
                "network_type", "it_src", "mac", "imei",
                "oaid", "wifi_name", "imsi");
		ATSDK.integrationChecking(activity.getApplicationContext());
		ATSDK.setPersonalizedAdStatus(1);
		mActivityRef = activity;
		Log.d(TAG, "SDK 开始初始化");
		// 初始化 Topon 广告 SDK
        ATSDK.init(activity.getApplicationContext(), mTakuAppID, mTakuAppKey);

		// inited is set right after start; results from the SDK calls are not checked.
		ATSDK.start();
		inited = true;
	}

	public void  onBackPressed() {
        // Shows the SDK's open-or-install dialog; the button index is only logged.
        GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(new GDTAppDialogClickListener() {
        	@Override
        	public void onButtonClick(int buttonIndex) {
          		LogUtils.e(TAG, "onButtonClick:" + buttonIndex);
        	}
      	});
    }



	public void loadRewardAd() { 
		// The ad and its listener are created once; later calls reuse the same object.
		if (mRewardVideoAd == null) {
			mRewardVideoAd = new ATRewardVideoAd(mActivityRef, rewardTakuPlacementID);  
			mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
				@Override
				public void onRewardedVideoAdLoaded() {
					Log.e(TAG, "广告已加载。");
					// A pending play request shows the ad at once; otherwise g4 and then g5 are
					// fired.
					if (needPlay) {
						PlayRewardAd();
					} else {
						EventCtrl.getInstance().TriggerEvent("g4");
						EventCtrl.getInstance().TriggerEvent("g5");
					}
				}

				@Override
				public void onRewardedVideoAdFailed(AdError error) {
					if(sDebug) {
						Log.d(TAG,"onRewardedVideoAdFailed:" + error.getFullErrorInfo());
					}
					// PlayRewardAd also fires g6 when no ad is ready, so g6 listeners see both
					// load failures and not-ready plays.
					EventCtrl.getInstance().TriggerEvent("g6");
				}

				@Override
				public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
					if (sDebug) {
						Log.d(TAG, "onRewardedVideoAdPlayStart:" + entity.toString());
					}
					// These properties go to TapTapLoginManager only when it is initialized.
					// Exceptions while building them are caught, so the conversion report, preload
					// and g7 still run.
					JSONObject properties = new JSONObject();
					try {
						properties.put("#ad_union_type", "other");
						properties.put("#ad_placement_id", entity.getNetworkPlacementId());
						properties.put("#ad_source_id", entity.getAdsourceId());
						properties.put("#ad_type", "reward");
						properties.put("#ad_network", entity.getNetworkName());
						properties.put("#ecpm", entity.getEcpmPrecision());
						properties.put("currency_type", entity.getCurrency());
						if (TapTapLoginManager.getInstance().initialized){
							TapTapLoginManager.getInstance().Ad_Event("#ad_show", properties);
						}
					} catch (Exception e){
                    	e.printStackTrace();
					}
					AdConvertManager.getInstance().trackAdShow(entity.getNetworkPlacementId(), "reward", entity.getNetworkName());
					// 预加载下一个广告
					mRewardVideoAd.load();
					EventCtrl.getInstance().TriggerEvent("g7");
				}

				@Override
				public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
					AdConvertManager.getInstance().trackAdPlayEnd(entity.getNetworkPlacementId(), "reward", entity.getNetworkName());
					EventCtrl.getInstance().TriggerEvent("g8");
				}

				@Override
				public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo entity) {
					if(sDebug) {
						Log.d(TAG,"onRewardedVideoAdPlayFailed:" + error.getFullErrorInfo());
					}
					// Clears the showing flag before g9 carries the error text.
					isAdShowing = false;
					EventCtrl.getInstance().TriggerEvent("g9", error.toString());
				}

				@Override
				public void onRewardedVideoAdClosed(ATAdInfo entity) {
					isAdShowing = false;
					EventCtrl.getInstance().TriggerEvent("g10");
				}

				@Override
				public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
					AdConvertManager.getInstance().trackAdClick(entity.getNetworkPlacementId(), "reward", entity.getNetworkName());
					EventCtrl.getInstance().TriggerEvent("g11");
				}

				@Override
				public void onReward(ATAdInfo entity) {
					AdConvertManager.getInstance().trackAdReward(entity.getNetworkPlacementId(), "reward", entity.getNetworkName());
					EventCtrl.getInstance().TriggerEvent("g12");
					if(sDebug){
						Log.d(TAG, " SDK onAdRewarded" + entity.toString());
					}
				}
			});
		}

		// An ad that is already ready only fires g5 and triggers no new load.
		if (mRewardVideoAd.isAdReady()) {
			EventCtrl.getInstance().TriggerEvent("g5");
		}else{
			mRewardVideoAd.load();
		}
	}


	public boolean isAdShowing() {
		return isAdShowing;
	}

	public void PlayRewardAd() {
		// Cleared first and set again only on the paths that must wait for a load.
		needPlay = false;
		Log.d(TAG, " SDK PlayRewardAd");
		// A first call before loadRewardAd creates and loads the ad with needPlay set, so the
		// loaded callback shows it.
		if (mRewardVideoAd == null) {
			Log.d(TAG, "PlayRewardAd 对象创建调用 loadRewardAd");
			needPlay = true;
        	loadRewardAd();
        	return;
		}

		ATRewardVideoAd.entryAdScenario(rewardTakuPlacementID, null);
		if (mRewardVideoAd.isAdReady()) {
			Log.d(TAG, " SDK PlayRewardAd show");
			isAdShowing = true;
			mRewardVideoAd.show(mActivityRef);
		} else {
			Log.d(TAG, " SDK PlayRewardAd Failed");
			// Fires g6, then loads with needPlay set, so the ad is shown automatically once it
			// loads.
			EventCtrl.getInstance().TriggerEvent("g6");
			needPlay = true;
			mRewardVideoAd.load();
		}
	}
 
}
