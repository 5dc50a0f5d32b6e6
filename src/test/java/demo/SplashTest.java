/*
 * Drives the splash dialog in MainActivity.mSplashDialog through the JSBridge calls the game
 * makes, reads its views back, and checks restartApplication. A restart shows the splash again and
 * reloads the game page once. If the game does not come back within 10 s, by hideSplash or
 * OnStartLoading, MainActivity is started again with CLEAR_TOP and NEW_TASK and the process is
 * killed.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.cyvatix.catarmy.BuildConfig;
import com.cyvatix.catarmy.R;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** Jobs 2 and 3: the splash the game drives, and the game's restart. */
public class SplashTest extends AppTest {
    private TextView text(int id) {
        return MainActivity.mSplashDialog.findViewById(id);
    }

    private List<String> reloads() {
        return game().stream().filter(m -> m.startsWith("reload ")).toList();
    }

    @Test
    public void splashShowsWhatTheGameSendsUntilHidden() {
        JSBridge.showTips("Loading assets");
        // 42.9 is shown as "42%", so the fraction is cut off, not rounded.
        JSBridge.loading(42.9);
        JSBridge.setFontColor("#FF0000");
        JSBridge.bgColor("#112233");
        idle();
        assertEquals("Loading assets", text(R.id.tipsText).getText().toString());
        assertEquals("42%", text(R.id.percentText).getText().toString());
        assertEquals(Color.RED, text(R.id.percentText).getCurrentTextColor());
        assertEquals(Color.parseColor("#112233"),
                ((ColorDrawable) MainActivity.mSplashDialog.findViewById(R.id.splashRoot).getBackground()).getColor());
        JSBridge.showTextInfo(false);
        idle();
        // showTextInfo(false) hides the tips as INVISIBLE, keeping their space, not GONE.
        assertEquals(View.INVISIBLE, text(R.id.tipsText).getVisibility());

        JSBridge.hideSplash();
        idle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
        // The splash is reshown before each call so that each of OnStartLoading and
        // getLanguageCode is seen to hide it on its own.
        MainActivity.mSplashDialog.showSplash();
        JSBridge.OnStartLoading("");
        idle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
        MainActivity.mSplashDialog.showSplash();
        assertEquals(Locale.getDefault().getLanguage(), JSBridge.getLanguageCode());
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void restartReloadsOnceUntilTheGameIsBack() {
        JSBridge.hideSplash();
        idle();
        JSBridge.restartApplication();
        // The second restart before the game is back adds no reload, so one reload is counted.
        JSBridge.restartApplication();
        idle();
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertEquals(View.INVISIBLE, text(R.id.tipsText).getVisibility());
        assertEquals(List.of("reload " + BuildConfig.APP_URL), reloads());

        JSBridge.hideSplash();
        // Once the game has hidden the splash, 10 s pass with no relaunch.
        later(10000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        JSBridge.restartApplication();
        JSBridge.OnStartLoading("");
        JSBridge.restartApplication();
        // OnStartLoading also counts as the game being back, so the third restart reloads again: 3
        // in all.
        assertEquals(3, reloads().size());
    }

    @Test
    public void restartWithoutTheGameBackRelaunchesAfterTenSeconds() {
        // Clears earlier kills so wasKilled below only reflects this test.
        ShadowProcess.clearKilledProcesses();
        JSBridge.restartApplication();
        later(9999);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing at 9999 ms, the relaunch at exactly 10000 ms.
        later(1);
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // Masks the flags so other flags on the intent do not fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                relaunch.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
