package app.js;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.taldafen.read.H5Activity;
import com.taldafen.read.PayActivity;
import com.taldafen.read.vo.PayParam;

import java.math.BigDecimal;

/**
 * The membership page's "pay" object: starts PayActivity for the chosen VIP level; its result
 * (request 6000) reloads the page.
 */
public class PayBridge {
    public final H5Activity activity;

    public PayBridge(H5Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void pay(int vip, String vipName, String price) {
        PayParam payParam = new PayParam();
        payParam.setVip(vip);
        payParam.setVipName(vipName);
        payParam.setPrice(new BigDecimal(price));
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("payParam", payParam);
        activity.startActivityForResult(intent, 6000);
    }
}
