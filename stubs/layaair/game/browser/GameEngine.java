// Stand-in for the game engine's runtime: it keeps the script URL and a cache folder, shows a plain
// view where the engine would render, and logs its start and each reload under ExportJavaFunction.TAG.
package layaair.game.browser;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.io.File;

public class GameEngine {
    private final View mView;
    private final File mCacheDir;
    private String mUrl;

    public GameEngine(Context context) {
        mView = new View(context);
        mView.setBackgroundColor(Color.BLACK);
        mCacheDir = new File(context.getCacheDir(), "LayaCache");
        ExportJavaFunction.GetInstance().m_pEngine = this;
    }

    public void start(String url) {
        mUrl = url;
        mCacheDir.mkdirs();
        Log.i(ExportJavaFunction.TAG, "start " + url);
    }

    void reload() {
        Log.i(ExportJavaFunction.TAG, "reload " + mUrl);
    }

    public View getView() {
        return mView;
    }

    public String getAppCacheDir() {
        return mCacheDir.getAbsolutePath();
    }
}
