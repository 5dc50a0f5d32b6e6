/*
 * Base for the app tests: each test starts from a freshly launched activity and reads results
 * through Robolectric's log shadow, where each SDK logs under its own tag. Helpers run the main
 * looper now or after a delay, clear the log between steps, and install a WeChat package.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.cyvatix.EventBridge.EventBridge;
import com.cyvatix.ctrl.EventCtrl;
import com.cyvatix.gamedata.GameDataManager;
import com.cyvatix.playgames.AdConvertManager;
import com.cyvatix.playgames.AdMobManager;
import com.cyvatix.playgames.PaymentManager;
import com.cyvatix.playgames.PhoneNumberLoginManager;
import com.cyvatix.playgames.TapTapLoginManager;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.login.TapTapLogin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import layaair.game.browser.ExportJavaFunction;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches MainActivity as Android does, after clearing the singletons that Robolectric keeps from
 * one test to the next, and reads what reached the game from the engine stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Every non-final static field of these classes is reset before each test, so instances, flags
     * and maps from the previous test do not leak; a class left off this list keeps its state.
     */
    private static final Class<?>[] SINGLETONS = {EventCtrl.class, EventBridge.class, ShareManager.class,
            PaymentManager.class, AdMobManager.class, AdConvertManager.class, PhoneNumberLoginManager.class,
            TapTapLoginManager.class, GameDataManager.class, ATSDK.class, TapTapSdk.class, TapTapLogin.class,
            TapTapCompliance.class};

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launch() throws Exception {
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    f.setAccessible(true);
                    // Booleans become false, longs become -1 and every other type becomes null;
                    // Field.set rejects null for any other primitive, so these classes may hold
                    // only these kinds of static fields.
                    f.set(null, f.getType() == boolean.class ? false : f.getType() == long.class ? -1L : null);
                }
            }
        }
        // ages is emptied in place here, on top of the field loop above.
        TapTapCompliance.ages.clear();
        JSBridge.setRemoteVersion(null);
        // sRestarting holds an AtomicBoolean, so its value is reset through the object.
        Field restarting = JSBridge.class.getDeclaredField("sRestarting");
        restarting.setAccessible(true);
        ((AtomicBoolean) restarting.get(null)).set(false);
        // setup runs create, start, resume and visible, so MainActivity's onCreate and onResume
        // have already logged their messages.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Messages the game received, as "key [args]", from the start on or since clearLog. */
    protected static List<String> game() {
        return logs(ExportJavaFunction.TAG);
    }

    /**
     * Returns the messages logged under tag, oldest first, since the last ShadowLog.clear.
     */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static void clearLog() {
        ShadowLog.clear();
    }

    /** Stands in for the WeChat app: installed with the certificate the SDK checks. */
    protected void installWeChat() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // The certificate text is read from a test resource and trimmed of surrounding whitespace
        // before it becomes a Signature.
        info.signatures = new Signature[]{new Signature(new String(
                getClass().getResourceAsStream("/wechat-app-signature.txt").readAllBytes()).trim())};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "PayEntry");
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper that are already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves Robolectric's clock on, running what falls due. */
    protected static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
