/*
 * Turns WeChat's payment answer into true or false on PayActivity.payResult. Only ERR_OK counts as
 * paid, so a cancel or an error posts false, and the activity closes after each callback.
 */
package com.taldafen.read.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.taldafen.read.PayActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers a payment here; the result goes to PayActivity.payResult.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // postValue lets the pay screen see the result on the main thread even though this
        // activity finishes straight after.
        PayActivity.payResult.postValue(resp.errCode == BaseResp.ERR_OK);
        finish();
    }
}
