/*
 * Checks one-click phone login, TapTap login and silent login, game login reporting and the
 * compliance check, reading what the game receives and what each SDK logged.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 11 to 14: one-click phone login, TapTap login, game login and logout, compliance. */
public class LoginTest extends AppTest {
    /**
     * Gives the device a ready SIM with a number, starts the SDKs and opens the one-click page.
     * Returns the page's root view, where child 1 shows the masked number and child 2 is the
     * confirm button.
     */
    private ViewGroup startOneClickLogin() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("13812345678");
        JSBridge.initSdk();
        idle();
        assertEquals("true", JSBridge.isSupportOneClickLogin());
        clearLog();
        JSBridge.LoginByOneClick();
        idle();
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void oneClickLoginSendsTheTokenForTheSimsNumber() {
        ViewGroup page = startOneClickLogin();
        // Only the first three and last four digits show: 13812345678 becomes 138****5678.
        assertEquals("138****5678", ((TextView) page.getChildAt(1)).getText().toString());
        assertTrue(game().isEmpty());
        page.getChildAt(2).performClick();
        idle();
        assertEquals(1, game().size());
        // The single g13 carries a 36-character string of lowercase hex digits and dashes.
        assertTrue(game().get(0).matches("g13 \\[\"[0-9a-f-]{36}\"\\]"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void oneClickLoginClosedByTheUserIsCancelled() {
        startOneClickLogin();
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(List.of("g14 []"), game());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutASimOneClickLoginIsNotOffered() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        JSBridge.initSdk();
        idle();
        assertEquals("false", JSBridge.isSupportOneClickLogin());
        Dialog splash = ShadowDialog.getLatestDialog();
        clearLog();
        JSBridge.LoginByOneClick();
        idle();
        assertTrue(game().isEmpty());
        // No dialog opened, because the latest one is still the splash.
        assertSame(splash, ShadowDialog.getLatestDialog());
    }

    @Test
    public void tapTapLoginSendsTheAccountUntilLogout() throws Exception {
        // With pageAccount set, LoginByTapTap succeeds with this account; silent login then
        // repeats the same g13 until GameLogout, after which it sends g14.
        TapTapLogin.pageAccount = new TapTapAccount("open1", "union1", "Cat", "https://img.example/a.png");
        JSBridge.initSdk();
        clearLog();
        JSBridge.LoginByTapTap("");
        idle();
        JSBridge.LoginByTapTapSilent();
        JSBridge.GameLogout();
        JSBridge.LoginByTapTapSilent();
        assertEquals(3, game().size());
        // substring(4) drops the "g13 " prefix, leaving the JSON array of arguments; its first
        // item is the account text.
        JSONObject account = new JSONObject(new JSONArray(game().get(0).substring(4)).getString(0));
        assertEquals("open1", account.getString("openId"));
        assertEquals("union1", account.getString("unionId"));
        assertEquals("Cat", account.getString("name"));
        assertEquals(game().get(0), game().get(1));
        assertEquals("g14 []", game().get(2));
    }

    @Test
    public void tapTapLoginWithNoAccountIsCancelled() {
        JSBridge.initSdk();
        clearLog();
        JSBridge.LoginByTapTap("");
        idle();
        assertEquals(List.of("g14 []"), game());
    }

    @Test
    public void gameLoginReportsTheUserAndEmptyIdsAreIgnored() {
        JSBridge.initSdk();
        clearLog();
        JSBridge.GameLogined("");
        JSBridge.GameLogined("u1");
        // The empty id reached neither log; u1 is set as the TapTap user and reaches the
        // conversion SDK as a login and a set_user_id.
        assertEquals(List.of("setUserID u1"), logs("TapTapEvent"));
        assertEquals(List.of("login method=game success=true", "set_user_id {\"user_id\":\"u1\"}"), logs("BDConvert"));
    }

    @Test
    public void complianceAnswersFromTheRealNameAndEndsAtLogout() {
        // Ages are keyed by CATARMY- plus the game's id, so user 42 gets 500, user 7 with no entry
        // gets 9002, and logout sends 1000.
        TapTapCompliance.ages.put("CATARMY-42", 30);
        JSBridge.initSdk();
        clearLog();
        JSBridge.CheckCompliance("42");
        JSBridge.CheckCompliance("7");
        JSBridge.GameLogout();
        assertEquals(List.of("t1 [\"500\"]", "t1 [\"9002\"]", "t1 [\"1000\"]"), game());
    }
}
