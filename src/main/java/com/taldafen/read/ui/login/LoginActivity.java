/*
 * Runs a sign-in screen with two paths: a username and password form, and WeChat sign-in through
 * either the installed app or a QR code. Each edit checks the form and pushes the outcome into
 * viewModel.loginState. Its observer enables the button and shows field errors.
 * viewModel.loginResult is observed for the server answer. A failure shows the server message and
 * re-enables the button. A success saves the result as JSON in shared preferences, puts it in
 * AppUtils.loginResult and finishes with RESULT_OK. The WeChat objects are created last in
 * onCreate, after the listeners that use them are set.
 */
package com.taldafen.read.ui.login;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.common.base.util.AppUtils;
import app.net.Callback;
import app.net.HttpUtil;
import app.login.LoginCheckResult;
import app.login.LoginErrorTask;
import app.login.LoginViewModel;
import app.login.LoginViewModelFactory;
import app.login.WechatAuthListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import com.taldafen.read.R;
import com.taldafen.read.common.MyApplication;
import com.taldafen.read.vo.AppLoginResult;
import com.taldafen.read.vo.AppOAuthVO;
import com.taldafen.read.vo.JsonResponse;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Set to the newest instance in onCreate.
     */
    public static LoginActivity instance;
    public LoginViewModel viewModel;
    public Button loginButton;
    public ProgressBar loadingBar;
    public ImageView weixinLoginButton;
    public ImageView weixinQrcodeImage;
    public TextView weixinQrcodeHint;
    public ImageView weixinQrcodeStatusImage;
    /**
     * Created and registered with the app id at the end of onCreate. It checks that WeChat is
     * installed and sends the in-app sign-in request.
     */
    public IWXAPI wxApi;
    public ImageView weixinScanImage;
    /**
     * Handles QR-code sign-in. auth gets the nonce, timestamp and signature returned by the
     * server.
     */
    public IDiffDevOAuth diffDevOAuth;
    /** The state of the last WeChat sign-in request; only an answer that carries it is taken. */
    public String wxState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_login);
        // 从ViewModelStore中取出LoginViewModel，不存在时由工厂创建并保存
        ViewModelProvider.Factory factory = new LoginViewModelFactory();
        // Repeats the lookup that ViewModelProvider.get does: the same checks, the same default
        // key, and reuse of a stored model of the right type.
        if (getApplication() == null) {
            throw new IllegalStateException("Your activity/fragment is not yet attached to Application. You can't request ViewModel before onCreate call.");
        }
        ViewModelStore store = getViewModelStore();
        String canonicalName = LoginViewModel.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key is this prefix followed by LoginViewModel's canonical name.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        ViewModel model = store.map.get(key);
        // A new model is created only when the key is empty or holds another type. A model kept in
        // the store across a configuration change is reused, so its LiveData state survives
        // rotation.
        if (!LoginViewModel.class.isInstance(model)) {
            model = factory instanceof ViewModelProvider.KeyedFactory
                    ? ((ViewModelProvider.KeyedFactory) factory).create(key, LoginViewModel.class)
                    : factory.create(LoginViewModel.class);
            // Any model of the wrong type that sat under the key is replaced, and onCleared lets
            // it release what it holds.
            ViewModel previous = store.map.put(key, model);
            if (previous != null) {
                previous.onCleared();
            }
        }
        viewModel = (LoginViewModel) model;
        final EditText usernameInput = findViewById(R.id.username);
        final EditText passwordInput = findViewById(R.id.password);
        weixinScanImage = findViewById(R.id.imageWeixinScan);
        loginButton = findViewById(R.id.login);
        loadingBar = findViewById(R.id.loading);
        weixinLoginButton = findViewById(R.id.imageWeixin);
        weixinQrcodeImage = findViewById(R.id.imageWeixinQrcode);
        weixinQrcodeHint = findViewById(R.id.imageWeixinQrcodeHint);
        weixinQrcodeStatusImage = findViewById(R.id.imageWeixinQrcodeStatus);

        viewModel.loginState.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                LoginCheckResult formState = (LoginCheckResult) value;
                if (formState == null) {
                    return;
                }
                // The button follows isDataValid. Only a field named in the result gets an error,
                // with its message looked up from the string resource id.
                loginButton.setEnabled(formState.isDataValid);
                if (formState.usernameError != null) {
                    usernameInput.setError(getString(formState.usernameError));
                }
                if (formState.passwordError != null) {
                    passwordInput.setError(getString(formState.passwordError));
                }
            }
        });

        viewModel.loginResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object jsonResponseObject) {
                JsonResponse<AppLoginResult> jsonResponse = (JsonResponse<AppLoginResult>) jsonResponseObject;
                if (jsonResponse == null) {
                    return;
                }
                // On failure the bar ends up INVISIBLE, which keeps its space, because that call
                // runs after this GONE; on success it stays GONE.
                loadingBar.setVisibility(View.GONE);
                if (!jsonResponse.getResult()) {
                    Toast toast = Toast.makeText(LoginActivity.this, jsonResponse.getMsg(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Undoes the setClickable(false) from the login button, so the user can retry.
                    loginButton.setClickable(true);
                    loadingBar.setVisibility(View.INVISIBLE);
                } else {
                    AppLoginResult appLoginResult = jsonResponse.getData();
                    //记住登陆数据到本地
                    SharedPreferences sharedPreferences = MyApplication.appContext.getSharedPreferences("AppLoginResult", android.content.Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Saved with fastjson in a private preferences file whose name and key are
                    // both AppLoginResult. commit writes synchronously, so the data is stored
                    // before the activity finishes.
                    editor.putString("AppLoginResult", JSON.toJSONString(appLoginResult));
                    editor.commit();
                    //全局保存
                    AppUtils.loginResult = appLoginResult;
                    setResult(RESULT_OK);
                    LoginActivity.this.finish();

                }

            }
        });

        TextWatcher afterTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The username is checked first, so each edit reports at most one field error.
                // Example: "a@b" fails the email pattern because it has no dot after the @. "bob"
                // with " abc " fails because the trimmed password has length 3. "bob" with "abcd"
                // is valid.
                String username = usernameInput.getText().toString();
                String password = passwordInput.getText().toString();
                LoginCheckResult formState;
                // 含@时按邮箱格式校验用户名，否则用户名不能为空；密码去空格后需长于3位
                if (username == null || (username.contains("@")
                        ? !Patterns.EMAIL_ADDRESS.matcher(username).matches()
                        : username.trim().isEmpty())) {
                    formState = new LoginCheckResult(R.string.invalid_username, null);
                } else if (password == null || password.trim().length() <= 3) {
                    formState = new LoginCheckResult(null, R.string.invalid_password);
                } else {
                    formState = new LoginCheckResult(true);
                }
                viewModel.loginState.setValue(formState);
            }
        };
        // The same watcher is on both fields, so editing either one re-checks both.
        usernameInput.addTextChangedListener(afterTextChangedListener);
        passwordInput.addTextChangedListener(afterTextChangedListener);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key starts the same login as the button but does not show the spinner
                // or make the button unclickable. Returning false leaves the key to the default
                // handling as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    viewModel.login(usernameInput.getText().toString(),
                            passwordInput.getText().toString(),LoginActivity.this);
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingBar.setVisibility(View.VISIBLE);
                // Stays unclickable until a failed result makes it clickable again, so repeated
                // taps do not send duplicate requests.
                loginButton.setClickable(false);
                viewModel.login(usernameInput.getText().toString(), passwordInput.getText().toString(),LoginActivity.this);
            }
        });
        weixinLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the installed WeChat app; when it is missing, only a toast is shown.
                if(!wxApi.isWXAppInstalled()){
                    Toast.makeText(LoginActivity.this,"您的设备未安装微信客户端",Toast.LENGTH_SHORT).show();
                }else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // Each tap makes a new UUID, stores it in wxState and sends it as the
                    // request's state, replacing the previous one.
                    req.state = wxState = UUID.randomUUID().toString();
                    wxApi.sendReq(req);
                }
            }
        });
        weixinScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weixinQrcodeHint.setVisibility(View.VISIBLE);
                weixinQrcodeHint.setText("加载中...");
                // The QR path first asks the server for a signed nonce, timestamp and signature.
                // The body is parsed into JsonResponse<AppOAuthVO> through the TypeReference
                // passed last.
                HttpUtil.get("https://app.example/app/pub/wx/oauth", new Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        JsonResponse<AppOAuthVO> oauthResponse = (JsonResponse<AppOAuthVO>) result;
                        // The auth call is made straight from this callback, while failure and
                        // error handling are posted with runOnUiThread before they touch views.
                        if(oauthResponse.getResult()){
                            AppOAuthVO oauth = oauthResponse.getData();
                            // Uses the same scope as the in-app request. The outcome of the QR
                            // flow goes to a WechatAuthListener that is given this activity.
                            diffDevOAuth.auth("YOUR_WX_APP_ID", "snsapi_userinfo",oauth.getNoncestr() , oauth.getTimestamp(), oauth.getSignature(), new WechatAuthListener(LoginActivity.this));
                        }else{
                            runOnUiThread(new LoginErrorTask(LoginActivity.this, oauthResponse));
                        }
                    }

                    @Override
                    public void onError(final String err) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showMessage(LoginActivity.this,"失败",err);
                            }
                        });
                    }
                },new TypeReference<JsonResponse<AppOAuthVO>>(){});
            }
        });
        // The third argument asks the SDK to check the app signature. No click can run before
        // these objects exist.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
    }


}
