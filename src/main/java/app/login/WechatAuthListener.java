/*
 * Drives the QR-code login panel of the host activity from the SDK's OAuth callbacks, each of
 * which updates the same three host views. A received code is decoded and shown with a scan hint.
 * A scan shows the OK icon and a confirm hint. When the flow finishes, success hands authCode to
 * WXEntryActivity.handleAuthCode with a null first argument, and any other result shows the error
 * icon and the error code.
 */
package app.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.taldafen.read.R;
import com.taldafen.read.ui.login.LoginActivity;
import com.taldafen.read.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

public class WechatAuthListener implements OAuthListener {

    public final LoginActivity host;

    public WechatAuthListener(LoginActivity host) {
        this.host=host;
    }

    @Override
        public void onAuthGotQrcode(String qrCodeURL, byte[] bitmapData) {
            // decodeByteArray returns null for bytes it cannot decode, in which case the image
            // view is cleared.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            host.weixinQrcodeImage.setImageBitmap(bitmap);
            host.weixinQrcodeStatusImage.setVisibility(View.INVISIBLE);
            host.weixinQrcodeHint.setVisibility(View.VISIBLE);
            host.weixinQrcodeHint.setText("请使用微信扫描二维码登录");
        }

        @Override
        public void onQrcodeScanned() {
            host.weixinQrcodeStatusImage.setVisibility(View.VISIBLE);
            host.weixinQrcodeStatusImage.setImageResource(R.drawable.wechat_ok);
            host.weixinQrcodeHint.setText("扫描成功，\n请在微信中点击确认即可登录");
        }

        @Override
        public void onAuthFinish(OAuthErrCode errCode, String authCode) {
            if(errCode.equals(OAuthErrCode.WechatAuth_Err_OK)){
                WXEntryActivity.handleAuthCode(null,authCode);
            }else{
                host.weixinQrcodeStatusImage.setVisibility(View.VISIBLE);
                host.weixinQrcodeStatusImage.setImageResource(R.drawable.wechat_error);

                // Shows the numeric code, a comma, then the enum constant's name.
                host.weixinQrcodeHint.setText(errCode.getCode()+","+errCode.name());
            }
        }
}
