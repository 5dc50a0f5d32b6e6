// Stand-in for the TapTap SDK's start options.
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    final String clientId;
    final String clientToken;

    public TapTapSdkOptions(String clientId, String clientToken) {
        this.clientId = clientId;
        this.clientToken = clientToken;
    }
}
