// Stand-in for the WeChat open SDK (no machine here has WeChat): WeChat is "installed" when a package
// named com.tencent.mm is; it answers a request by starting the app's own <package>.wxapi entry
// activity with the answer in the intent, as WeChat does. Sign-in gets a code made from the request,
// a share succeeds, and a payment always comes back unpaid (billing stand-in).
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Requests never reach WeChat; handleIntent reads back only the wx_ extras that sendReq wrote, and
 * gives false when wx_type is not 1, 2 or 5.
 */
class WXApiStandIn implements IWXAPI {
    private final Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return isWXAppInstalled();
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        String entry = req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
        Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + entry));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("wx_type", req.getType());
        intent.putExtra("wx_transaction", req.transaction);
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            // Real WeChat issues a new code for each sign-in, but this one repeats for the same
            // appId and scope.
            intent.putExtra("wx_code", "wx-" + Integer.toHexString((appId + "|" + auth.scope).hashCode()));
            intent.putExtra("wx_state", auth.state);
        } else if (req instanceof PayReq) {
            intent.putExtra("wx_errCode", -1);
            intent.putExtra("wx_prepayId", ((PayReq) req).prepayId);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        BaseResp resp;
        switch (intent.getIntExtra("wx_type", 0)) {
            case SendAuth.TYPE:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("wx_code");
                auth.state = intent.getStringExtra("wx_state");
                resp = auth;
                break;
            case SendMessageToWX.TYPE:
                resp = new SendMessageToWX.Resp();
                break;
            case PayReq.TYPE:
                PayResp pay = new PayResp();
                pay.prepayId = intent.getStringExtra("wx_prepayId");
                resp = pay;
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra("wx_errCode", BaseResp.ERR_OK);
        resp.transaction = intent.getStringExtra("wx_transaction");
        handler.onResp(resp);
        return true;
    }
}
