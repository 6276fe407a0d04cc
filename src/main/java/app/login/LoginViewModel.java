/*
 * Sends a login request and reports the outcome to the login screen. A successful HTTP answer is
 * published through loginResult, where the screen's observers must read it and restore the UI. A
 * network error is shown as a centered toast on the activity's UI thread, which also re-enables
 * the login button and hides the loading bar. loginState is declared for form-check results but is
 * not written here.
 */
package app.login;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.net.Callback;
import app.net.HttpUtil;

import com.alibaba.fastjson.TypeReference;

import com.taldafen.read.vo.AppLoginResult;

import java.util.HashMap;
import java.util.Map;

public class LoginViewModel extends ViewModel {
    public String tag = "LoginViewModel";

    public MutableLiveData<LoginCheckResult> loginState = new MutableLiveData<>();
    public  MutableLiveData<com.taldafen.read.vo.JsonResponse<AppLoginResult>> loginResult = new MutableLiveData<>();


    public void login(final String userName, String password, final com.taldafen.read.ui.login.LoginActivity loginActivity) {
        // the credentials go in the request body, so the password stays out of URLs and their logs
        String url = "https://reader.example/app/pub/login";
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", password);

        // onSuccess casts res to the same generic type given in the TypeReference passed as the
        // last argument.
        HttpUtil.post(url, params, new Callback() {
            @Override
            public void onError(final String message) {
                Log.e(tag, message);

                // The toast and the view changes are posted to the activity's UI thread, because
                // views must be touched only there.
                loginActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(loginActivity, "网络请求失败:" + message, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        loginActivity.loginButton.setClickable(true);
                        loginActivity.loadingBar.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void onSuccess(Object res) {
               // postValue can be called from any thread and delivers on the main thread. If
               // several values are posted before delivery, observers see only the latest.
               loginResult.postValue((com.taldafen.read.vo.JsonResponse<AppLoginResult>) res);
                    }

                }
        , new TypeReference<com.taldafen.read.vo.JsonResponse<AppLoginResult>>(){});
    }

}
