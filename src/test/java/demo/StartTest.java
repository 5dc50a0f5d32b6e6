/*
 * Checks launch: the bridge points at the new activity, the splash is the latest dialog and is
 * showing, EventBridge is initialised, and the game has only the start message with APP_URL and
 * g17.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvatix.EventBridge.EventBridge;
import com.cyvatix.catarmy.BuildConfig;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 1, and the README's start command: Android launches MainActivity; the log is printed. */
public class StartTest extends AppTest {
    @BeforeClass
    public static void printLog() {
        // Sends Android log output to the test's standard output for the whole class, so the start
        // log is printed.
        ShadowLog.stream = System.out;
    }

    @Test
    public void launchShowsSplashAndStartsTheEngine() {
        assertSame(activity, JSBridge.mMainActivity);
        assertSame(MainActivity.mSplashDialog, ShadowDialog.getLatestDialog());
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertTrue(EventBridge.getInstance().inited);
        assertEquals(List.of("start " + BuildConfig.APP_URL, "g17 []"), game());
    }
}
