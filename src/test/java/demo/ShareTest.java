/*
 * Checks the share calls of JSBridge and ShareManager for WeChat and QQ. Apps are made present by
 * registering activities with Robolectric's package manager, the clock moves with later, and
 * leaving for the other app is played by pausing and resuming in awayFor. In these tests a share
 * answers the game with g18 and g17 when the user returns. It then sends g21 when the time away
 * was long enough, or g22 when it was too short or the share could not start; QQ can also settle
 * through an activity result. photoHost serves a local PNG for image shares, and stopPhotoHost
 * shuts it down after each test.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job 17: shares to WeChat and QQ, settled when the user comes back to the app. */
public class ShareTest extends AppTest {
    /**
     * Registers a QQ activity with an ACTION_SEND text/plain filter, so intents for a plain-text
     * QQ share resolve to it.
     */
    private void installQQ() {
        ComponentName share = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // MalformedMimeTypeException is checked, but text/plain is valid, so reaching here
            // means the test setup itself is broken.
            throw new AssertionError(e);
        }
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /** The user is away in WeChat or QQ for ms, then comes back. */
    private void awayFor(long ms) {
        // The app measures the time between pause and resume: 3000 counts a WeChat share as done
        // and 1999 cancels it.
        controller.pause();
        later(ms);
        controller.resume();
    }

    /**
     * Set only by photoHost; tests that never call it leave it null, which stopPhotoHost allows
     * for.
     */
    private HttpServer server;

    @After
    public void stopPhotoHost() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** An image host on this machine: /photo.png is a 300x300 photo-like PNG, anything else 404. */
    private String photoHost() throws Exception {
        // Seed 7 gives the same image each run. Random opaque colours make the PNG barely
        // compressible: about 300*300*3 = 270000 bytes of colour data, far over the 32 KB
        // thumbnail bound checked below.
        Random random = new Random(7);
        int[] pixels = new int[300 * 300];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back for the returned URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/photo.png");
            // A length of -1 tells HttpServer there is no body, which the 404 case needs.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) {
                exchange.getResponseBody().write(png.toByteArray());
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Each call takes the next recorded start, so a call also drains that intent before later null
     * checks.
     */
    private Bundle startedExtras() {
        return shadowOf(activity.getApplication()).getNextStartedActivity().getExtras();
    }

    @Test
    public void weChatShareCountsAsDoneAfterThreeSecondsAway() throws Exception {
        installWeChat();
        assertEquals("true", JSBridge.isWeChatInstalled());
        // Each test moves the clock 2 s before its first share. A second share 1 s after one
        // starts nothing, as the window test shows.
        later(2000);
        JSBridge.shareToWeChat("come play");
        assertEquals("come play", startedExtras().getString("_wxtextobject_text"));
        clearLog();
        awayFor(3000);
        assertEquals(List.of("g18 []", "g17 []", "g21 []"), game());
    }

    @Test
    public void weChatShareInsideTheWindowIsIgnoredAndAQuickReturnCancels() throws Exception {
        installWeChat();
        later(2000);
        JSBridge.shareToWeChatTimeline("first");
        // Drains the first share's intent, so the null check below only sees whether the second
        // share started anything.
        startedExtras();
        later(1000);
        JSBridge.shareToWeChat("second");
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        clearLog();
        // 1999 ms is under the three seconds the first test needs, so the share ends with g22.
        awayFor(1999);
        assertEquals(List.of("g18 []", "g17 []", "g22 []"), game());
    }

    @Test
    public void webpageSharesKeepTitleDescriptionAndLinkApart() throws Exception {
        installWeChat();
        installQQ();
        later(2000);
        JSBridge.shareWebpageToWeChat("https://game.example/p", "Title", "Desc", "");
        Bundle wx = startedExtras();
        assertEquals("Title", wx.getString("_wxobject_title"));
        assertEquals("Desc", wx.getString("_wxobject_description"));
        assertEquals("https://game.example/p", wx.getString("_wxwebpageobject_webpageUrl"));

        later(2000);
        JSBridge.shareWebpageToQQ("https://game.example/q", "Title", "Desc", "");
        // QQ shares are started for a result from the activity, not from the application as
        // WeChat's are.
        Bundle qq = shadowOf(activity).getNextStartedActivityForResult().intent.getExtras();
        assertEquals("Title", qq.getString("title"));
        assertEquals("Desc", qq.getString("summary"));
        assertEquals("https://game.example/q", qq.getString("targetUrl"));
    }

    @Test
    public void qqAnswerComesThroughActivityResult() {
        installQQ();
        later(2000);
        JSBridge.shareToQQ("come play");
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("come play", sent.intent.getStringExtra("summary"));
        clearLog();
        controller.pause();
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        controller.resume();
        // Here g21 comes before g17, unlike the timed path, because the result arrives while the
        // activity is paused.
        assertEquals(List.of("g18 []", "g21 []", "g17 []"), game());
    }

    @Test
    public void qqSharesNeedFiveSecondsAway() {
        installQQ();
        later(2000);
        JSBridge.shareToQQZone("first");
        clearLog();
        // 4999 ms away cancels (g22), while 5000 ms below counts as done (g21), so five seconds
        // itself is enough.
        awayFor(4999);
        later(2000);
        JSBridge.shareWebpageToQQZone("https://game.example/q", "Title", "Desc", "");
        awayFor(5000);
        assertEquals(List.of("g18 []", "g17 []", "g22 []", "g18 []", "g17 []", "g21 []"), game());
    }

    @Test
    public void missingAppsCancelTheShare() {
        assertEquals("false", JSBridge.isWeChatInstalled());
        // QQ reports installed without installQQ. shareToQQ then starts and gives no message until
        // the 100 ms return cancels it, while the WeChat Timeline share is cancelled at once.
        assertEquals("true", JSBridge.isQQInstalled());
        later(2000);
        clearLog();
        JSBridge.shareWebpageToWeChatTimeline("https://game.example/p", "Title", "Desc", "");
        JSBridge.shareToQQ("come play");
        assertEquals(List.of("g22 []"), game());
        awayFor(100);
        assertEquals(List.of("g22 []", "g18 []", "g17 []", "g22 []"), game());
    }

    @Test
    public void imageShareThatCannotStartCancels() throws Exception {
        String host = photoHost();
        later(2000);
        clearLog();
        // Without WeChat installed, the image share cancels at once. After installing, the 404
        // image also cancels, and neither starts an activity.
        ShareManager.getInstance().shareImage(host + "/photo.png", false);
        installWeChat();
        ShareManager.getInstance().shareImage(host + "/missing.png", true);
        assertEquals(List.of("g22 []", "g22 []"), game());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void photoShareReachesWeChatWithAThumbnailItTakes() throws Exception {
        String host = photoHost();
        installWeChat();
        later(2000);
        ShareManager.getInstance().shareImage(host + "/photo.png", false);
        Bundle wx = startedExtras();
        byte[] thumb = wx.getByteArray("_wxobject_thumbdata");
        // The thumbnail is either left out or kept under 32 KB, though the source PNG is far
        // larger.
        assertTrue(thumb == null || thumb.length < 32 * 1024);
    }
}
