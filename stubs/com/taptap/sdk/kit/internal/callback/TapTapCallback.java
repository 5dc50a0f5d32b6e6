// Stand-in for the TapTap SDK's result callback.
package com.taptap.sdk.kit.internal.callback;

public interface TapTapCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onFail(Exception exception);
}
