// Stand-in for the conversion SDK's settings.
package com.bytedance.ads.convert.config;

public class BDConvertConfig {
    private boolean mEnableLog;

    public void setEnableLog(boolean enableLog) {
        mEnableLog = enableLog;
    }

    public boolean isEnableLog() {
        return mEnableLog;
    }
}
