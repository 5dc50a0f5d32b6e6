// Stand-in for the number auth SDK's token listener: results arrive as the JSON that TokenRet parses.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
