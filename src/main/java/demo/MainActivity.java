package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvatix.EventBridge.EventBridge;
import com.cyvatix.catarmy.BuildConfig;
import com.cyvatix.ctrl.EventCtrl;
import com.cyvatix.playgames.AdMobManager;

import layaair.game.browser.GameEngine;

/**
 * Starts the game engine with BuildConfig.APP_URL behind the splash. The game's script calls
 * JSBridge.initSdk itself.
 */
public class MainActivity extends Activity {
    public static SplashDialog mSplashDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSBridge.mMainActivity = this;
        GameEngine engine = new GameEngine(this);
        setContentView(engine.getView());
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        // Registered before the engine starts, so the script's first calls can be answered.
        EventBridge.getInstance().init();
        engine.start(BuildConfig.APP_URL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventCtrl.getInstance().TriggerEvent("g17");
        // A share is settled when the user comes back from WeChat or QQ.
        ShareManager.getInstance().checkShareSuccess();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventCtrl.getInstance().TriggerEvent("g18");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().handleQQActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AdMobManager.getInstance().onBackPressed();
    }
}
