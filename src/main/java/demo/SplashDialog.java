/*
 * Shows a full-screen dialog built from the splash_dialog layout, with a tips line and a percent
 * line over a coloured root view. The three views are looked up once in the constructor, so the
 * setters change them in place and work before or after showSplash.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cyvatix.catarmy.R;

/**
 * Full-screen splash shown over the engine while the game loads.
 */
public class SplashDialog extends Dialog {
    private static final String TAG = "SplashDialog";
    private final View mRoot;
    private final TextView mTips;
    private final TextView mPercent;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.splash_dialog);
        // Back and outside touches cannot close it; only dismissSplash does.
        setCancelable(false);
        mRoot = findViewById(R.id.splashRoot);
        mTips = findViewById(R.id.tipsText);
        mPercent = findViewById(R.id.percentText);
    }

    public void showSplash() {
        Log.i(TAG, "showSplash");
        show();
    }

    public void dismissSplash() {
        Log.i(TAG, "dismissSplash");
        dismiss();
    }

    public void setFontColor(int color) {
        mTips.setTextColor(color);
        mPercent.setTextColor(color);
    }

    public void showTips(String tips) {
        mTips.setText(tips);
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        // For example, 42 is shown as "42%"; the value is not limited to 0 through 100.
        mPercent.setText(percent + "%");
    }

    public void showTextInfo(boolean show) {
        // INVISIBLE keeps the space the two texts take up, so the layout does not shift when they
        // are hidden.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        mTips.setVisibility(visibility);
        mPercent.setVisibility(visibility);
    }
}
