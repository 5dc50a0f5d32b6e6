// Stand-in for the game engine's Java bridge (layaair.game.browser.ExportJavaFunction): the game's
// script is not run; each message it would receive is logged under TAG as the key followed by the
// arguments as a JSON array, and that log is how a run reads what the game got.
package layaair.game.browser;

import android.util.Log;

import org.json.JSONArray;

import java.util.Arrays;

public class ExportJavaFunction {
    public static final String TAG = "LayaGame";
    private static final ExportJavaFunction sInstance = new ExportJavaFunction();

    public GameEngine m_pEngine;

    public static ExportJavaFunction GetInstance() {
        return sInstance;
    }

    /** Reloads the game's script from the URL the engine was started with. */
    public static void reloadApp() {
        sInstance.m_pEngine.reload();
    }

    public static void CallBackToJS(String key, Object... args) {
        Log.i(TAG, key + " " + new JSONArray(Arrays.asList(args)));
    }
}
