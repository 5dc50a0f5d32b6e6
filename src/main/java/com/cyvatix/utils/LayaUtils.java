package com.cyvatix.utils;

import layaair.game.browser.ExportJavaFunction;

/**
 * Hands SDK results to the game's script through the engine.
 */
public class LayaUtils {
    /**
     * The key and its arguments reach the script in the order given.
     */
    public static void SdkCallLaya(String key, Object... args) {
        ExportJavaFunction.CallBackToJS(key, args);
    }
}
