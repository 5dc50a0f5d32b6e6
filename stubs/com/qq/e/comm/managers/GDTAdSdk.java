// Stand-in for the GDT ad SDK's manager: no downloaded app is pending here, so no install dialog
// shows and the listener is never called.
package com.qq.e.comm.managers;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;

public class GDTAdSdk {
    private static final GDTAdSdk sManager = new GDTAdSdk();

    public static GDTAdSdk getGDTAdManger() {
        return sManager;
    }

    /** Returns the number of dialogs shown. */
    public int showOpenOrInstallAppDialog(GDTAppDialogClickListener listener) {
        return 0;
    }
}
