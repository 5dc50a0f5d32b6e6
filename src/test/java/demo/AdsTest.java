/*
 * Checks that initSdk starts the ad, conversion, TapTap and WeChat SDKs. It then takes the reward
 * video through load, play, click and close, and compares the events the game gets with what
 * reached the conversion and TapTap logs. Further cases cover playing before any load, playing
 * again while the next ad is not ready, and playing before any SDK has started.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 and 10: the SDKs' start and the reward video. */
public class AdsTest extends AppTest {
    /**
     * Clicks the ad's first content view and cancels its dialog, then runs the main looper so the
     * click and close callbacks reach the log before the test reads it.
     */
    private static void tapAndClose(Dialog ad) {
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ad.cancel();
        idle();
    }

    @Test
    public void initSdkStartsEverySdk() {
        JSBridge.initSdk();
        assertTrue(com.cyvatix.playgames.AdMobManager.getInstance().inited);
        assertTrue(com.cyvatix.playgames.AdConvertManager.getInstance().initialized);
        assertTrue(com.cyvatix.playgames.TapTapLoginManager.getInstance().initialized);
        assertTrue(com.cyvatix.playgames.PaymentManager.getInstance().getWXApi() != null);
        assertEquals(List.of("init com.cyvatix.catarmy log=false"), logs("BDConvert"));
        assertEquals(List.of("init YOUR_TAKU_APP_ID"), logs("ATSDK"));
        assertEquals(List.of("init YOUR_TAPTAP_CLIENT_ID"), logs("TapTapSdk"));
    }

    @Test
    public void rewardVideoLoadsPlaysRewardsAndIsReported() {
        JSBridge.initSdk();
        clearLog();
        JSBridge.LoadRewardAds("unit");
        idle();
        JSBridge.PlayRewardAd("unit");
        idle();
        tapAndClose(ShadowDialog.getLatestDialog());
        // The next ad is loaded while this one plays.
        assertEquals(List.of("g4 []", "g5 []", "g7 []", "g4 []", "g5 []", "g8 []", "g12 []", "g11 []", "g10 []"), game());
        String fields = " {\"ad_placement_id\":\"YOUR_TAKU_REWARD_PLACEMENT_ID\",\"ad_type\":\"reward\",\"ad_network\":\"Taku\"}";
        assertEquals(List.of("ad_show" + fields, "ad_play_end" + fields, "ad_reward" + fields, "ad_click" + fields),
                logs("BDConvert"));
        assertTrue(logs("TapTapEvent").get(0).startsWith("#ad_show {\"#ad_union_type\":\"other\""));

        // After the ad closes, back is handed to AdMobManager; the top dialog stays the same and
        // the activity keeps running.
        Dialog top = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        assertSame(top, ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void playBeforeLoadShowsTheAdOnceLoaded() {
        JSBridge.initSdk();
        clearLog();
        JSBridge.PlayRewardAd("unit");
        idle();
        assertEquals(List.of("g7 []", "g4 []", "g5 []", "g8 []", "g12 []"), game());
    }

    @Test
    public void playWhileNotReadyReportsAMissAndPlaysTheNextLoad() {
        JSBridge.initSdk();
        JSBridge.LoadRewardAds("unit");
        idle();
        JSBridge.PlayRewardAd("unit");
        clearLog();
        JSBridge.PlayRewardAd("unit");
        // The second play finds no ready ad, so g6 arrives at once, before any idling.
        assertEquals(List.of("g6 []"), game());
        idle();
        // g6 is at index 0; once the looper runs, the pending load completes and its ad shows,
        // giving g7 next.
        assertEquals("g7 []", game().get(1));
    }

    @Test
    public void adPlayedBeforeTheSdkStartedFails() {
        JSBridge.PlayRewardAd("unit");
        idle();
        // With no initSdk call, the play ends with g6 as the last message the game gets.
        assertEquals("g6 []", game().get(game().size() - 1));
    }
}
