/*
 * Receives WeChat's callbacks through IWXAPIEventHandler. onCreate hands the launch intent to the
 * WeChat API, which calls back onReq or onResp, and both finish the activity. A sign-in code is
 * accepted only if its state matches the one in the static LoginActivity.instance, so that screen
 * must still exist when the answer arrives.
 */
package com.taldafen.read.wxapi;

import app.common.base.util.AppUtils;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import app.net.Callback;
import app.net.HttpUtil;

import com.alibaba.fastjson.TypeReference;
import com.taldafen.read.ui.login.LoginActivity;
import com.taldafen.read.vo.AppLoginResult;
import com.taldafen.read.vo.JsonResponse;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers sign-in and share requests here. A sign-in code logs in with the server, and the
 * answer goes to LoginActivity as a password login's would.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the launching intent and calls onReq or onResp on this activity. The
        // activity sets no layout of its own.
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful sign-in answer goes on. Any answer that is not OK shows its code in a
        // toast, and an OK answer of another kind, such as a share, is dropped without a message.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ERR_OK) {
            // An answer to no request of this login screen is not taken.
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            // A null state is caught before equals is called, so it cannot throw here.
            if (auth.state != null && auth.state.equals(LoginActivity.instance.wxState)) {
                handleAuthCode(this, auth.code);
            }
        } else if (resp.errCode != BaseResp.ERR_OK) {
            AppUtils.showToast(this, "微信未完成：" + resp.errCode);
        }
        // Finishes in every case. The callbacks in handleAuthCode therefore report to
        // LoginActivity.instance and never to this activity.
        finish();
    }

    public static void handleAuthCode(Activity entry, String code) {
        // The code is URL-encoded, so characters such as & or = in it cannot break the query
        // string.
        HttpUtil.get("https://app.example/app/pub/wx/login?code=" + Uri.encode(code), new Callback() {
            @Override
            public void onSuccess(Object result) {
                // postValue hands the value to the main thread, so this callback works on whatever
                // thread it runs on. The cast matches the TypeReference given below.
                LoginActivity.instance.viewModel.loginResult.postValue((JsonResponse<AppLoginResult>) result);
            }

            @Override
            public void onError(String message) {
                AppUtils.showMessage(LoginActivity.instance, "失败", message);
            }
        }, new TypeReference<JsonResponse<AppLoginResult>>() {
        });
    }
}
