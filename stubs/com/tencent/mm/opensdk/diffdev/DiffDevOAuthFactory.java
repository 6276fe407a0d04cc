// Stand-in for the WeChat open SDK (no machine here has WeChat): the QR sign-in shows a plain
// placeholder QR image, then a scan, then a finish with a code made from its input, on the main thread.
package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

public class DiffDevOAuthFactory {
    public static IDiffDevOAuth getDiffDevOAuth() {
        return new IDiffDevOAuth() {
            @Override
            public boolean auth(String appId, String scope, String noncestr, String timestamp, String signature, final OAuthListener listener) {
                final String code = "qr-" + Integer.toHexString((appId + "|" + scope + "|" + noncestr + "|" + timestamp + "|" + signature).hashCode());
                Bitmap qr = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                qr.eraseColor(Color.BLACK);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                qr.compress(Bitmap.CompressFormat.PNG, 100, png);
                final byte[] bytes = png.toByteArray();
                Handler main = new Handler(Looper.getMainLooper());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAuthGotQrcode("weixin://qr/" + code, bytes);
                        listener.onQrcodeScanned();
                        listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, code);
                    }
                });
                return true;
            }
        };
    }
}
