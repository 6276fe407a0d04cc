package app.login;

import a.m.o;
import a.m.u;

import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.net.Callback;
import app.net.HttpUtil;

import com.alibaba.fastjson.TypeReference;

import com.taldafen.read.vo.AppLoginResult;

public class LoginViewModel extends u {
    public String tag = "LoginViewModel";

    public o<LoginCheckResult> loginState = new o<>();
    public  o<com.taldafen.read.vo.JsonResponse<AppLoginResult>> loginResult = new o<>();


    public void login(final String userName, String password, final com.taldafen.read.ui.login.LoginActivity loginActivity) {
        // credentials are encoded so that reserved characters do not break the query string
        String url = "https://reader.example/app/pub/login?userName=" + Uri.encode(userName) + "&password=" + Uri.encode(password);

        HttpUtil.get(url, new Callback() {
            @Override
            public void onError(final String message) {
                Log.e(tag, message);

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
               loginResult.a((com.taldafen.read.vo.JsonResponse<AppLoginResult>) res);
                    }

                }
        , new TypeReference<com.taldafen.read.vo.JsonResponse<AppLoginResult>>(){});
    }

}
