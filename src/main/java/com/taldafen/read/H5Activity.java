/*
 * Shows a web page named by the launching intent's "url" extra in a WebView, under a toolbar
 * titled from the "title" extra, and swaps between the page and a status text while it loads. The
 * page callbacks share the hasError flag. onPageStarted clears it and shows a waiting text, the
 * error callbacks set it through showNetworkError, and onPageFinished reveals the page only if the
 * flag is still clear. The up button walks back through the WebView history before closing the
 * activity, and a result for request code 6000 reloads the page.
 */
package com.taldafen.read;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.js.PayBridge;
import app.net.HttpUtil;

import com.taldafen.read.common.MyApplication;

/**
 * Registers itself in the application's shared activities list in onCreate and removes itself in
 * onDestroy, so that list holds it only while it lives.
 */
public class H5Activity extends AppCompatActivity {
    public Toolbar toolbar;

    public WebView webView;
    public String url;
    public String title;

    public TextView errorText;

    /**
     * Set when a main-frame error is shown and reset at each page start, so a later onPageFinished
     * for a failed load leaves the error text in place.
     */
    public boolean hasError;

    /**
     * Shows the message in the accent colour, hides the WebView and sets hasError so the page
     * stays hidden until the next load starts.
     */
    public static void showNetworkError(H5Activity h5Activity, String error) {
        h5Activity.errorText.setText(error);
        h5Activity.errorText.setVisibility(View.VISIBLE);
        h5Activity.errorText.setTextColor(h5Activity.getResources().getColor(R.color.colorAccent));
        h5Activity.webView.setVisibility(View.GONE);
        h5Activity.hasError = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.instance.activities.add(this);
        setContentView(R.layout.activity_h5);

        // Either extra may be null; title is checked before setTitle below, while url goes to
        // HttpUtil.address as is.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        webView = findViewById(R.id.webView);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitle(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        errorText = findViewById(R.id.textViewNetError);
        // Page scripts reach a PayBridge bound to this activity under the global name "pay".
        webView.addJavascriptInterface(new PayBridge(this), "pay");
        // Appends ";com.taldafen" to the default user agent, so requests from this view carry that
        // marker in their User-Agent header.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()+";com.taldafen");
        webView.setWebViewClient(new WebViewClient() {
            // Returning true cancels the navigation in this WebView and false lets it go on, so
            // addresses that fail isAppPage are never loaded here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the app's own pages load here, as they alone may reach the pay object.
                return !isAppPage(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if( !hasError) {
                    errorText.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset on each load, so an error from an earlier page does not keep this one
                // hidden.
                hasError = false;
                errorText.setText("请稍候...");
                errorText.setVisibility(View.VISIBLE);
                errorText.setTextColor(getResources().getColor(R.color.colorText));
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view,errorCode,description,failingUrl);
                Log.e("", "onReceivedError: ----url:"+description );

                // From API 23 the request-based overload below reports errors, and its super call
                // can land in this overload, so returning here keeps the message from being set
                // twice.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    return;
                }
                showNetworkError(H5Activity.this, "网络异常\r\n" +description);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images, scripts and other subresources leave the page visible; only
                // a main-frame failure replaces it with the error text.
                if(request.isForMainFrame() ) {//判断请求错误的是否是主页面
                    showNetworkError(H5Activity.this, "网络异常\r\n" + error.getDescription());
                }
            }
        });
        // The same HttpUtil.address mapping is applied to each origin in isAppPage, so the first
        // page passes that check only if its mapped address lies under one of those origins.
        webView.loadUrl(HttpUtil.address(url));
        if( null != title)
            setTitle(title);
    }
    /** Whether the address is on one of the app's own origins, where its pages are served. */
    public static boolean isAppPage(String url) {
        for (String origin : HttpUtil.ORIGINS) {
            if (url.startsWith(HttpUtil.address(origin) + "/")) {
                return true;
            }
        }
        // With an empty ORIGINS list no address matches.
        return false;
    }

    @Override
    public void onDestroy() {
        MyApplication.instance.activities.remove(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for code 6000 reloads the current page whatever its resultCode; other codes
        // do nothing here.
        if( requestCode == 6000) {
            webView.reload();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back one step in the WebView history first and finishes the activity only when
        // none remains.
        if( item.getItemId() == android.R.id.home) {
            if( webView.canGoBack())
                webView.goBack();
            else{
                finish();
            }
        }
        // The event goes to super even after it is handled, and super's return value is what the
        // caller gets.
        return super.onOptionsItemSelected(item);
    }

}
