/*
 * Handles WeChat Open SDK callbacks. onCreate and onNewIntent pass the launching intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. Pay responses are turned
 * into a success flag and a message for the shared PaymentManager. Both callbacks end by closing
 * the activity.
 */
package com.cyvatix.catarmy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyvatix.playgames.PaymentManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "PaymentManager2";
    /**
     * Created in onCreate; onNewIntent uses it and depends on onCreate having already run for this
     * instance.
     */
    private IWXAPI mWXApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wxAppId = "YOUR_WECHAT_APP_ID";
        mWXApi = WXAPIFactory.createWXAPI(this, wxAppId);
        mWXApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer intent rather
        // than the first one.
        setIntent(intent);
        mWXApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are only logged, never acted on, before the activity closes.
        Log.d(TAG, "onReq1111111111111: "+req.getType());
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "微信支付回调结果: errCode=" + resp.errCode);
        // Every pay outcome is reported as a WeChat payment. Only the success flag and the message
        // differ.
        PaymentManager paymentManager = PaymentManager.getInstance();
        // Response types other than COMMAND_PAY_BY_WX send no notification, so PaymentManager
        // hears nothing for them.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                // Codes other than ERR_OK and ERR_USER_CANCEL count as failures, and the code is
                // appended to the message.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // Payment successful
                        paymentManager.notifyPayResult(PaymentManager.PAY_TYPE_WECHAT, true, "\u652f\u4ed8\u6210\u529f");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        // User canceled payment
                        paymentManager.notifyPayResult(PaymentManager.PAY_TYPE_WECHAT, false, "\u7528\u6237\u53d6\u6d88\u652f\u4ed8");
                        break;
                    default:
                        // Other error
                        paymentManager.notifyPayResult(PaymentManager.PAY_TYPE_WECHAT, false, "\u652f\u4ed8\u5931\u8d25\uff0c\u9519\u8bef\u7801: " + resp.errCode);
                        break;
                }
                break;
        }
        // Runs for every response type, so the activity never stays open after a callback.
        finish();
    }
}
