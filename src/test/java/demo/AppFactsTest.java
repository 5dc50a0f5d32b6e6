/*
 * Checks the facts JSBridge reports to the game and how the resource version is chosen. It also
 * checks that web links get a scheme and open in a browser, that Exit finishes the activity, and
 * how the clipboard and notification settings behave.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.cyvatix.catarmy.BuildConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import layaair.game.browser.ExportJavaFunction;

import org.junit.Test;

/** Jobs 4, 5, 6 and 8: app facts, resource version, links, exit, clipboard and notifications. */
public class AppFactsTest extends AppTest {
    @Test
    public void appFactsComeFromTheManifestAndBuildConfig() {
        // Robolectric's secure settings can be written, so the id read back is the one set here.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("1.0.03", JSBridge.getVersion());
        assertEquals("TAPTAP", JSBridge.getPlatChannel());
        assertEquals(BuildConfig.APP_URL, JSBridge.getAppUrl());
        assertEquals(BuildConfig.DCC_HEAD, JSBridge.getDccHead());
        assertEquals(BuildConfig.DCC_URL, JSBridge.getDccUrl());
        assertEquals("a1b2c3", JSBridge.getAndroidId());
        JSBridge.jsLog("from the game");
        assertEquals(List.of("from the game"), logs("DCC"));
    }

    @Test
    public void resVersionPrefersRemoteThenTheEnginesCacheThenAppDirs() throws Exception {
        File engineHead = new File(ExportJavaFunction.GetInstance().m_pEngine.getAppCacheDir(), "head.json");
        File filesHead = new File(activity.getFilesDir(), "head.json");
        // With no head.json anywhere and no remote version, the fallback is 0.0.0.
        assertEquals("0.0.0", JSBridge.getResVersion());
        // The newline and spacing inside the JSON make no difference; only the version field is
        // read.
        Files.writeString(filesHead.toPath(), "{\n\"version\": \"1.0.1\"\n}");
        assertEquals("1.0.1", JSBridge.getResVersion());
        Files.writeString(engineHead.toPath(), "{\"version\": \"1.0.7\"}");
        // The engine cache's head.json wins over the one in the files dir.
        assertEquals("1.0.7", JSBridge.getResVersion());
        // An empty remote version is ignored, so 1.0.7 from the cache still wins.
        JSBridge.setRemoteVersion("");
        assertEquals("1.0.7", JSBridge.getResVersion());
        JSBridge.setRemoteVersion("1.2.0");
        assertEquals("1.2.0", JSBridge.getResVersion());
    }

    @Test
    public void weblinkGetsItsSchemeAndExitFinishes() throws Exception {
        // Registers an activity that handles http and https views, so openWeblink has an app to
        // start.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        JSBridge.openWeblink("game.example/news");
        JSBridge.openWeblink("http://game.example/old");
        JSBridge.openWeblink("");
        assertEquals("http://game.example/old", shadowOf(activity).getNextStartedActivity().getDataString());
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals("https://game.example/news", first.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        JSBridge.Exit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clipboardAndNotifications() {
        // Empty text returns 0; any other text returns 1 and becomes the primary clip.
        assertEquals(0, JSBridge.copyToClipboard(""));
        assertEquals(1, JSBridge.copyToClipboard("invite code 42"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        JSBridge.openNotificationSettings();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Robolectric reports notifications as enabled until the shadow turns them off.
        assertEquals("authorized", JSBridge.getNotificationAuthStatus());
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals("denied", JSBridge.getNotificationAuthStatus());
    }
}
