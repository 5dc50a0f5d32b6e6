// Stand-in for the QQ open SDK: a share is handed to the QQ app as an intent for a result that
// carries the share's params, and QQ's answer comes back through onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("text/plain").putExtras(params);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Returns false for a result that is not a share's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getExtras());
        } else {
            listener.onCancel();
        }
        return true;
    }
}
