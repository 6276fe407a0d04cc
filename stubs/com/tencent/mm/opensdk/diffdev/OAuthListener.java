// Stand-in for the WeChat open SDK (no machine here has WeChat): the QR sign-in's listener.
package com.tencent.mm.opensdk.diffdev;

public interface OAuthListener {
    void onAuthGotQrcode(String qrCodeURL, byte[] bitmapData);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
