/*
 * Checks where the game's analytics go. taptap_event sends the parsed JSON to TapTap and also
 * sends it to the conversion SDK wrapped as a "value" string. Registrations and purchases reach
 * the conversion log, TapTapRepOpen opens its link, and nothing reaches the conversion SDK before
 * initSdk.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;

/** Job 18: the game's events reach TapTap and the conversion SDK. */
public class AnalyticsTest extends AppTest {
    @Test
    public void gameEventsGoToTapTapAndConversion() {
        JSBridge.initSdk();
        clearLog();
        JSBridge.taptap_event("level_up", "{\"lv\":3}");
        // An empty params string reaches TapTap as {}.
        JSBridge.taptap_event("ReportRegister", "");
        JSBridge.ReportRegister("QQ", "false");
        assertEquals(List.of("level_up {\"lv\":3}", "ReportRegister {}"), logs("TapTapEvent"));
        // The event named ReportRegister is also logged as a TAPTAP registration, and
        // ReportRegister's text "false" becomes success=false.
        assertEquals(List.of("level_up {\"value\":\"{\\\"lv\\\":3}\"}", "register method=TAPTAP success=true",
                "register method=QQ success=false"), logs("BDConvert"));

        JSBridge.TapTapRepOpen("https://www.taptap.cn/app/1");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.taptap.cn/app/1", page.getDataString());
    }

    @Test
    public void nothingIsReportedBeforeInit() {
        clearLog();
        JSBridge.taptap_event("level_up", "{\"lv\":3}");
        JSBridge.GameLogined("u1");
        JSBridge.SubmitPayment(600, "product1", "order1", "CNY", "微信支付");
        assertTrue(logs("BDConvert").isEmpty());
    }

    @Test
    public void purchasesAreReportedWithTheirPayMethodNames() {
        JSBridge.initSdk();
        clearLog();
        JSBridge.SubmitPayment(600, "product1", "order1", "CNY", "支付宝支付");
        JSBridge.SubmitPayment(600, "product1", "order2", "CNY", "WxPay");
        // A null currency becomes CNY and an empty method becomes other, as the third expected
        // line shows.
        JSBridge.SubmitPayment(600, "product1", "order3", null, "");
        JSBridge.SubmitPayment(600, "product1", "order4", "USD", "card");
        String head = "purchase type=goods name=product1 id=";
        // Method names are mapped: 支付宝支付 to alipay and WxPay to wechat, while an unknown name such
        // as card passes through unchanged.
        assertEquals(List.of(head + "order1 num=1 channel=alipay currency=CNY success=true amount=600",
                head + "order2 num=1 channel=wechat currency=CNY success=true amount=600",
                head + "order3 num=1 channel=other currency=CNY success=true amount=600",
                head + "order4 num=1 channel=card currency=USD success=true amount=600"), logs("BDConvert"));
        assertEquals("purchase orderId=order1 productName=product1 amount=600 currency=CNY paymentMethod=支付宝支付 null",
                logs("TapTapEvent").get(0));
        // Each of the four purchases is also passed once to the compliance module.
        assertEquals(4, logs("TapTapCompliance").size());
    }
}
