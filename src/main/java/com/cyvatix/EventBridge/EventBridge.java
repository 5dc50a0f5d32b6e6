/*
 * Relays native events to the Laya game layer: each field is a listener that forwards an event
 * from EventCtrl to LayaUtils.SdkCallLaya. Most forward under the same key they are registered
 * for, passing any string arguments through unchanged. The class is used through one lazily
 * created shared instance; init registers every listener with EventCtrl and clear unregisters
 * them. The listener fields are the shared state: add and remove must use the same objects.
 */
package com.cyvatix.EventBridge;

import com.cyvatix.ctrl.EventCtrl;
import com.cyvatix.ctrl.EventHandler;
import com.cyvatix.ctrl.EventHandler1;
import com.cyvatix.ctrl.EventHandler3;
import com.cyvatix.utils.LayaUtils;

public class EventBridge {
    /**
     * Set to true by init once the listeners are registered; clear leaves it unchanged.
     */
    public boolean inited = false;

    // region 事件监听
    private EventHandler1<String> onCheckPaymentLimitToGame = (args) -> LayaUtils.SdkCallLaya("t2", args);

    private EventHandler1<String> onComplianceResultToGame = (args) -> LayaUtils.SdkCallLaya("t1", args);

    private EventHandler onAdClicked = () -> LayaUtils.SdkCallLaya("g11");

    private EventHandler onAdClosed = () -> LayaUtils.SdkCallLaya("g10");

    private EventHandler onAdLoaded = () -> LayaUtils.SdkCallLaya("g4");

    private EventHandler onAdPlayEnd = () -> LayaUtils.SdkCallLaya("g8");

    private EventHandler onAdPlayStart = () -> LayaUtils.SdkCallLaya("g7");

    private EventHandler onAdReady = () -> LayaUtils.SdkCallLaya("g5");

    private EventHandler onAdReward = () -> LayaUtils.SdkCallLaya("g12");

    private EventHandler1<String> onPlayFailed = (args) -> LayaUtils.SdkCallLaya("g9", args);

    private EventHandler onAdLoadFailed = () -> LayaUtils.SdkCallLaya("g6");

    private EventHandler1<String> onLoginSuccessToGame = (str) -> LayaUtils.SdkCallLaya("g13", str);

    private EventHandler onLoginFailToGame = () -> LayaUtils.SdkCallLaya("g14");

    private EventHandler onAppShowToGame = () -> LayaUtils.SdkCallLaya("g17");

    private EventHandler onAppHideToGame = () -> LayaUtils.SdkCallLaya("g18");

    /**
     * Forwards the failure message under g2, then sends a second, argument-less g16 call
     * afterwards, so the game receives two calls per payment failure.
     */
    private EventHandler1<String> onPayFailToGame = (msg) -> {
        LayaUtils.SdkCallLaya("g2", msg);
        LayaUtils.SdkCallLaya("g16");
    };

    /**
     * Passes the order id, order type and data to the game in that order under g1, then follows
     * with the same argument-less g16 call as the failure path.
     */
    private EventHandler3<String, String, String> onPayFinishToGame = (orderId, orderType, data) -> {
        LayaUtils.SdkCallLaya("g1", orderId, orderType, data);
        LayaUtils.SdkCallLaya("g16");
    };

    private EventHandler onShareFinishToGame = () -> LayaUtils.SdkCallLaya("g21");

    private EventHandler onShareCancelToGame = () -> LayaUtils.SdkCallLaya("g22");

    /**
     * Registered under g24 and forwarded under g24 with its single string argument.
     */
    private EventHandler1<String> onDatePickerResultToGame = (args) -> LayaUtils.SdkCallLaya("g24", args);

    //endregion

    private static EventBridge inst;

    /**
     * Created on the first call and returned on every later call; there is no locking, so the
     * first call decides which instance all callers share.
     */
    public static EventBridge getInstance() {
        if (inst == null) {
            inst = new EventBridge();
        }
        return inst;
    }

    /**
     * Calling init twice runs addListener twice; whether that registers duplicates depends on
     * EventCtrl.AddEventListener.
     */
    public void init() {
        addListener();
        inited = true;
    }

    /**
     * Only unregisters; to receive events again, init must be called, which re-registers the same
     * field instances.
     */
    public void clear() {
        removeListener();
    }

    /**
     * Maps each event key to its handler. The key must match the one used in removeListener, or
     * that handler stays registered after clear.
     */
    private void addListener() {
        EventCtrl.getInstance().AddEventListener("g13", onLoginSuccessToGame);
        EventCtrl.getInstance().AddEventListener("g14", onLoginFailToGame);
        EventCtrl.getInstance().AddEventListener("g17", onAppShowToGame);
        EventCtrl.getInstance().AddEventListener("g18", onAppHideToGame);
        EventCtrl.getInstance().AddEventListener("g1", onPayFinishToGame);
        EventCtrl.getInstance().AddEventListener("g2", onPayFailToGame);
        EventCtrl.getInstance().AddEventListener("g11", onAdClicked);
        EventCtrl.getInstance().AddEventListener("g10", onAdClosed);
        EventCtrl.getInstance().AddEventListener("g6", onAdLoadFailed);
        EventCtrl.getInstance().AddEventListener("g4", onAdLoaded);
        EventCtrl.getInstance().AddEventListener("g8", onAdPlayEnd);
        EventCtrl.getInstance().AddEventListener("g9", onPlayFailed);
        EventCtrl.getInstance().AddEventListener("g7", onAdPlayStart);
        EventCtrl.getInstance().AddEventListener("g5", onAdReady);
        EventCtrl.getInstance().AddEventListener("g12", onAdReward);
        EventCtrl.getInstance().AddEventListener("g21", onShareFinishToGame);
        EventCtrl.getInstance().AddEventListener("g22", onShareCancelToGame);

        // These three keys are registered separately from the g-series, but in the same way.
        EventCtrl.getInstance().AddEventListener("t2", onCheckPaymentLimitToGame);
        EventCtrl.getInstance().AddEventListener("t1", onComplianceResultToGame);
        EventCtrl.getInstance().AddEventListener("g24", onDatePickerResultToGame);
    }

    /**
     * Mirrors addListener key for key, in a different order. Order does not matter here, since
     * each call names its own key and handler.
     */
    private void removeListener() {
        EventCtrl.getInstance().RemoveEventListener("g13", onLoginSuccessToGame);
        EventCtrl.getInstance().RemoveEventListener("g14", onLoginFailToGame);
        EventCtrl.getInstance().RemoveEventListener("g17", onAppShowToGame);
        EventCtrl.getInstance().RemoveEventListener("g18", onAppHideToGame);
        EventCtrl.getInstance().RemoveEventListener("g1", onPayFinishToGame);
        EventCtrl.getInstance().RemoveEventListener("g2", onPayFailToGame);
        EventCtrl.getInstance().RemoveEventListener("g11", onAdClicked);
        EventCtrl.getInstance().RemoveEventListener("g10", onAdClosed);
        EventCtrl.getInstance().RemoveEventListener("g4", onAdLoaded);
        EventCtrl.getInstance().RemoveEventListener("g8", onAdPlayEnd);
        EventCtrl.getInstance().RemoveEventListener("g7", onAdPlayStart);
        EventCtrl.getInstance().RemoveEventListener("g5", onAdReady);
        EventCtrl.getInstance().RemoveEventListener("g12", onAdReward);
        EventCtrl.getInstance().RemoveEventListener("g9", onPlayFailed);
        EventCtrl.getInstance().RemoveEventListener("g6", onAdLoadFailed);
        EventCtrl.getInstance().RemoveEventListener("g21", onShareFinishToGame);
        EventCtrl.getInstance().RemoveEventListener("g22", onShareCancelToGame);

        EventCtrl.getInstance().RemoveEventListener("t2", onCheckPaymentLimitToGame);
        EventCtrl.getInstance().RemoveEventListener("t1", onComplianceResultToGame);
        EventCtrl.getInstance().RemoveEventListener("g24", onDatePickerResultToGame);
    }
}
