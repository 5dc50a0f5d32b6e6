// Stand-in for the conversion SDK's entry point: init records the start; no server is reached.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();

    public void init(Context context, BDConvertConfig config, Activity activity) {
        Log.i("BDConvert", "init " + context.getPackageName() + " log=" + config.isEnableLog());
    }
}
