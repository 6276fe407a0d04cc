/*
 * Takes a PayParam from the intent, shows the membership name and the price, and on tap asks the
 * server for a WeChat unified order. The returned fields are copied into a PayReq and sent through
 * the WeChat SDK. The outcome comes back through the static payResult LiveData, which this
 * activity observes for its own lifetime. True finishes with RESULT_OK and false shows "支付失败".
 */
package com.taldafen.read;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import app.common.base.util.AppUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.handlers.PayErrorRunnable;
import app.net.Callback;
import app.net.HttpUtil;
import com.alibaba.fastjson.TypeReference;

import com.taldafen.read.vo.AppLoginResult;
import com.taldafen.read.vo.AppPayReq;
import com.taldafen.read.vo.JsonResponse;
import com.taldafen.read.vo.PayParam;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayActivity extends AppCompatActivity {

    /**
     * Static, so the code that receives the payment outcome can post to it without a reference to
     * this activity.
     */
    public static MutableLiveData<Boolean> payResult = new MutableLiveData<>();

    public LinearLayout payLayout;

    public TextView vipNameText;
    public TextView payButtonText;

    public IWXAPI wxApi;

    public PayParam payParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity needs the "payParam" extra. Without it, the calls below fail on a null
        // payParam.
        payParam = (PayParam) getIntent().getSerializableExtra("payParam");
        setContentView(R.layout.activity_pay);

        payLayout = (LinearLayout) findViewById(R.id.linearPay);
        vipNameText = (TextView) findViewById(R.id.textViewVipName);
        vipNameText.setText(payParam.getVipName());
        payButtonText = (TextView) findViewById(R.id.textViewPayButton);
        // setScale(2) with no rounding mode throws when a price has non-zero digits past the
        // second decimal. A price of 9.9 becomes "9.90", giving "确认支付9.90元".
        payButtonText.setText("确认支付" + payParam.getPrice().setScale(2).toString() + "元");

        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This assumes a login exists, because login is dereferenced for the user id and
                // access token.
                AppLoginResult login = AppUtils.getLoginResult();
                HttpUtil.get("https://service.example/app/pri/wx/unifiedOrder?userId="
                        + login.getUserId() + "&accessToken=" + login.getAccessToken()
                        + "&vip=" + payParam.getVip(), new Callback() {
                    @Override
                    public void onSuccess(Object t) {
                        JsonResponse<AppPayReq> jsonResponse = (JsonResponse<AppPayReq>) t;
                        if (jsonResponse.getResult()) {
                            AppPayReq appPayReq = jsonResponse.getData();
                            // Each signed field from the server is copied one to one into the SDK
                            // request. The SDK then hands the payment to WeChat.
                            PayReq request = new PayReq();
                            request.appId = appPayReq.getAppId();
                            request.partnerId = appPayReq.getPartnerId();
                            request.prepayId = appPayReq.getPrepayId();
                            request.packageValue = appPayReq.getPackageValue();
                            request.nonceStr = appPayReq.getNonceStr();
                            request.timeStamp = appPayReq.getTimeStamp();
                            request.sign = appPayReq.getSign();
                            wxApi.sendReq(request);
                        } else {
                            // A false result flag goes to PayErrorRunnable on the UI thread
                            // instead of starting a payment.
                            runOnUiThread(new PayErrorRunnable(PayActivity.this, jsonResponse));
                        }
                    }

                    @Override
                    public void onError(final String msg) {
                        PayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showMessage(PayActivity.this, "失败", msg);
                            }
                        });
                    }
                }, new TypeReference<JsonResponse<AppPayReq>>() {
                });
            }
        });

        // wxApi is only read when the pay button is tapped, which can happen only after onCreate
        // has finished setting it here.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        payResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                Boolean paid = (Boolean) value;
                // A null value is ignored, so only an explicit true or false reacts.
                if (paid == null) return;

                if (paid) {
                    PayActivity.this.setResult(RESULT_OK);
                    PayActivity.this.finish();
                } else {
                    AppUtils.showMessage(PayActivity.this, "提示", "支付失败");
                }
            }
        });
    }
}
