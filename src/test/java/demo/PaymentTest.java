/*
 * Drives payment requests through JSBridge.RequestPayment and PaymentManager.pay, then checks two
 * things: the messages the game gets back, read through game(), and the purchase events logged
 * under the TapTapEvent and BDConvert tags. weChatAnswers plays WeChat's part. It packs a PayResp
 * the way WeChat sends it and starts WXPayEntryActivity with it, so the app's answer path runs as
 * after a real payment. Most tests call initSdk and then clearLog, so only the payment's own
 * messages are compared. Alipay answers come later, so those tests poll with waitForGame.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.cyvatix.catarmy.wxapi.WXPayEntryActivity;
import com.cyvatix.playgames.PaymentManager;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 15 and 16: payment requests, and WeChat's answer through WXPayEntryActivity. */
public class PaymentTest extends AppTest {
    /**
     * Order data for the wxPay requests. The tests only check that WeChat gets started with it,
     * not what its values are.
     */
    private static final String WX_ORDER = "{\"appId\":\"wx0\",\"partnerId\":\"p1\",\"prepayId\":\"wx1\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"s\"}";

    /** What WeChat does after a payment: starts the app's entry activity with its answer. */
    private void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        // WeChat's result codes: 0 is success, -2 a user cancel and -1 an error, matching the
        // texts the cancel-and-error test expects.
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "pay";
        // Under Robolectric, send only records the start. The intent is taken back from the
        // application's started list and given the WeChat token extra, and the entry activity is
        // then built and set up with it.
        MMessageActV2.send(activity, args);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }

    /**
     * Polls until game() holds at least messages entries, for at most 100 rounds of 50 ms, about 5
     * s. It does not fail on timeout; the assertions after it do.
     */
    private void waitForGame(int messages) throws InterruptedException {
        for (int i = 0; i < 100 && game().size() < messages; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void weChatPaymentSucceedsAndIsReported() throws Exception {
        installWeChat();
        JSBridge.initSdk();
        clearLog();
        // The last argument is the amount as text: "6" here shows up as amount=600 in both logged
        // purchase events below.
        JSBridge.RequestPayment("wxPay", "product1", "", "order1", WX_ORDER, "6");
        idle();
        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Before WeChat answers, the game has only t2. In the payment-limit test, t2 carries "1"
        // instead.
        assertEquals(List.of("t2 [\"0\"]"), game());

        weChatAnswers(0);
        assertEquals("g1", game().get(1).substring(0, 2));
        assertTrue(game().get(1).contains("success"));
        assertEquals("g16 []", game().get(2));
        assertEquals(List.of("purchase orderId=order1 productName=product1 amount=600 currency=CNY paymentMethod=微信支付 null"),
                logs("TapTapEvent"));
        assertTrue(logs("BDConvert").contains("purchase type=goods name=product1 id=order1 num=1 channel=wechat currency=CNY success=true amount=600"));
    }

    @Test
    public void weChatCancelAndErrorAreFailures() throws Exception {
        JSBridge.initSdk();
        clearLog();
        // No request comes first: the answers alone drive the failure path, each giving a g2 with
        // its own text and then g16.
        weChatAnswers(-2);
        weChatAnswers(-1);
        assertEquals(List.of("g2 [\"用户取消支付\"]", "g16 []", "g2 [\"支付失败，错误码: -1\"]", "g16 []"), game());
    }

    @Test
    public void weChatMissingFailsThePayment() {
        JSBridge.initSdk();
        clearLog();
        JSBridge.RequestPayment("wxPay", "product1", "", "order1", WX_ORDER, "6");
        idle();
        // Without installWeChat, the request still sends t2 first and then fails with the install
        // prompt.
        assertEquals(List.of("t2 [\"0\"]", "g2 [\"请先安装微信客户端\"]", "g16 []"), game());
    }

    @Test
    public void alipayAnswersUnpaidHere() throws Exception {
        JSBridge.initSdk();
        clearLog();
        String order = Base64.encodeToString("app_id=1&biz_content={}&sign=x".getBytes("UTF-8"), Base64.NO_WRAP);
        JSBridge.RequestPayment("aliPay", "product1", "", "order1", order, "6");
        waitForGame(3);
        // Either failure text is accepted, and the actual message is passed as the assertion
        // message.
        assertTrue(game().get(1), game().get(1).equals("g2 [\"支付失败\"]") || game().get(1).equals("g2 [\"重复请求\"]"));
        assertEquals("g16 []", game().get(2));
        assertTrue(logs("TapTapEvent").isEmpty());
    }

    @Test
    public void emptyOrUndecodableAlipayOrderIsRefused() throws Exception {
        JSBridge.initSdk();
        clearLog();
        JSBridge.RequestPayment("aliPay", "product1", "", "order1", "", "6");
        waitForGame(3);
        JSBridge.RequestPayment("aliPay", "product1", "", "order1", "%%not base64%%", "6");
        // The count runs from clearLog, so the second request waits for six messages in all.
        waitForGame(6);
        assertEquals(List.of("t2 [\"0\"]", "g2 [\"支付参数缺失\"]", "g16 []", "t2 [\"0\"]", "g2 [\"支付参数缺失\"]", "g16 []"), game());
    }

    @Test
    public void paymentLimitRefusesBeforeAnyPayment() {
        // The order data below is empty, yet the answer is 支付受限 rather than 支付参数缺失, so the limit
        // is checked before the order data.
        TapTapCompliance.paymentLimit = 500;
        JSBridge.initSdk();
        clearLog();
        JSBridge.RequestPayment("aliPay", "product1", "", "order1", "", "6");
        idle();
        assertEquals(List.of("t2 [\"1\"]", "g2 [\"支付受限\"]", "g16 []"), game());
    }

    @Test
    public void payTypeAndInitialisationAreChecked() {
        PaymentManager.getInstance().pay(PaymentManager.PAY_TYPE_ALIPAY, "order", 6, "product1", "order1");
        JSBridge.initSdk();
        PaymentManager.getInstance().pay(3, "order", 6, "product1", "order1");
        // This test has no clearLog, so the launch messages come first; pay before initSdk is
        // refused as uninitialised, and type 3 as unsupported.
        assertEquals(List.of("start " + com.cyvatix.catarmy.BuildConfig.APP_URL, "g17 []",
                "g2 [\"支付管理器未初始化\"]", "g16 []", "g2 [\"不支持的支付类型\"]", "g16 []"), game());
    }
}
