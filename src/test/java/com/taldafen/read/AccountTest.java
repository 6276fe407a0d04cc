/*
 * Drives the account screens under Robolectric against a test server: password and WeChat login,
 * the profile page, logout, closing the account, choosing and sharing notebooks, the web pages and
 * VIP payment. Each test builds real activities and clicks their views. Tests use waitFor to wait
 * for asynchronous work, then check the screen, the static state in AppUtils, or what the server
 * has stored.
 */
package com.taldafen.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.common.base.util.AppUtils;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebViewClient;

import app.js.PayBridge;
import app.login.WechatAuthListener;
import app.net.HttpUtil;

import com.taldafen.read.common.MyApplication;
import com.taldafen.read.ui.login.LoginActivity;
import com.taldafen.read.vo.Note;
import com.taldafen.read.wxapi.WXEntryActivity;
import com.taldafen.read.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * AppTestBase supplies the server, the screen builders and the waiting and dialog helpers that
 * every test here calls.
 */
public class AccountTest extends AppTestBase {

    @Test
    public void passwordLoginIsStoredAndReturnsOk() {
        LoginActivity login = logIn();
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("张三", AppUtils.loginResult.getNickName());
        // Clearing the cached result forces getLoginResult to read the login back, so the check
        // shows the login was stored and not only held in memory.
        AppUtils.loginResult = null;
        assertEquals("u1001", AppUtils.getLoginResult().getUserId());
    }

    @Test
    public void theFormChecksDriveTheButton() {
        LoginActivity login = loginScreen();
        // A user name that ends in a bare @ is refused: the field shows the invalid-name error and
        // the button stays disabled.
        type(login, "bad@", "secret123");
        assertFalse(login.loginButton.isEnabled());
        assertEquals(login.getString(R.string.invalid_username), ((android.widget.EditText) login.findViewById(R.id.username)).getError().toString());
        type(login, "zhangsan", " 12 ");
        assertFalse(login.loginButton.isEnabled());
        assertEquals(login.getString(R.string.invalid_password), ((android.widget.EditText) login.findViewById(R.id.password)).getError().toString());
        // '1234' passes while ' 12 ', also four characters long, does not. An e-mail address is
        // accepted as a user name.
        type(login, "zhang@example.com", "1234");
        assertTrue(login.loginButton.isEnabled());
    }

    @Test
    public void aWrongPasswordShowsTheMessageAndAllowsARetry() {
        LoginActivity login = loginScreen();
        type(login, "zhangsan", "wrong-password");
        login.loginButton.performClick();
        // The button cannot be clicked while the request runs and becomes clickable again once the
        // error toast appears, which allows a retry.
        assertFalse(login.loginButton.isClickable());
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.loginButton.isClickable());
        assertFalse(login.isFinishing());
        // With the server stopped, the next attempt fails at the network level and still leaves no
        // login.
        server.stop();
        login.loginButton.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("网络请求失败"));
        assertNull(AppUtils.getLoginResult());
    }

    @Test
    public void weChatAppLoginGoesThroughTheEntryActivity() {
        LoginActivity login = loginScreen();
        // Without the WeChat package installed, the click only shows a toast.
        login.weixinLoginButton.performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        login.weixinLoginButton.performClick();
        // The intent started toward WeChat is copied to build an answer that carries a different
        // state and code.
        Intent answer = shadowOf((Application) context()).peekNextStartedActivity();
        // an answer that carries another state is not taken
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(answer).putExtra("wx_state", "forged")
                .putExtra("wx_code", "forged-code")).setup();
        // Once no HTTP call is running, the store still holds its one user, so the mismatched
        // answer started no login.
        waitFor(() -> HttpUtil.client.dispatcher().runningCallsCount() == 0);
        assertEquals(1, server.store().getJSONArray("users").size());
        // The entry activity for the genuine answer finishes at once, and the login screen then
        // finishes with RESULT_OK.
        WXEntryActivity entry = started(WXEntryActivity.class);
        assertTrue(entry.isFinishing());
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AppUtils.getLoginResult().getNickName().startsWith("微信用户"));
        // The notes screen, resumed with a placeholder entry, reloads from the server and ends up
        // empty. No expiry dialog appears, so the WeChat login's token is accepted.
        ActivityController<MyNotesActivity> notes = Robolectric.buildActivity(MyNotesActivity.class).create().start();
        notes.get().notesAdapter.add(new Note());
        notes.resume();
        waitFor(() -> notes.get().notesAdapter.getCount() == 0);
        assertNull(dialog("登录已过期，请重新登录"));
    }

    @Test
    public void weChatQrLoginShowsTheCodeThenLogsIn() {
        LoginActivity login = loginScreen();
        login.weixinScanImage.performClick();
        // The hint shows the loading text first and the scanned text once the login has finished.
        assertEquals("加载中...", login.weixinQrcodeHint.getText().toString());
        waitFor(login::isFinishing);
        assertEquals("扫描成功，\n请在微信中点击确认即可登录", login.weixinQrcodeHint.getText().toString());
        assertNotNull(login.weixinQrcodeImage.getDrawable());
        assertNotNull(AppUtils.getLoginResult());
        // Calling the listener directly with a timeout puts the code and the enum name in the
        // hint, as -5,WechatAuth_Err_Timeout.
        new WechatAuthListener(login).onAuthFinish(OAuthErrCode.WechatAuth_Err_Timeout, null);
        assertEquals("-5,WechatAuth_Err_Timeout", login.weixinQrcodeHint.getText().toString());
    }

    @Test
    public void theProfileShowsLoginStateAndResumesThePendingEntry() {
        useNote("10001000", "123456", "演示笔记本");
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity my = controller.get();
        assertEquals("版本：1.0", my.versionText.getText().toString());
        assertEquals("点击登录", my.logonText.getText().toString());
        assertEquals("演示笔记本", my.noteNameText.getText().toString());
        // While logged out, the logout link is INVISIBLE, not GONE, so it keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, my.logoutText.getVisibility());
        my.vipLayout.performClick();
        // Tapping VIP while logged out first starts the login screen for a result, using the login
        // action.
        Intent login = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals("com.taldafen.action.ui.login.LoginActivity", login.getAction());
        LoginActivity loginActivity = logIn();
        // the screen is recreated, as on rotation, while the login shows
        my = controller.recreate().get();
        // Delivering the login's result with request code 1000 to the new instance shows the name
        // and header and opens the VIP page that was asked for.
        my.onActivityResult(1000, shadowOf(loginActivity).getResultCode(), null);
        assertEquals("张三", my.logonText.getText().toString());
        assertNotNull(my.headerImage.getDrawable());
        // the round header, its radii filling its height, is drawn clipped
        final boolean[] clipped = {false};
        ((com.taldafen.read.util.RoundCornerImageView) my.headerImage).onDraw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipPath(android.graphics.Path path) {
                clipped[0] = true;
                return super.clipPath(path);
            }
        });
        assertTrue(clipped[0]);
        H5Activity page = started(H5Activity.class);
        assertEquals("会员等级", page.title);
        // The VIP page URL carries the user's id and access token as query parameters.
        assertTrue(page.url.startsWith("https://service.example/mis/buy.html?userId=u1001&accessToken="));
    }

    @Test
    public void logoutClearsTheLogin() {
        logIn();
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Checked straight after the click with no waiting: the stored login is gone and the name
        // line is back to the login prompt.
        my.logoutText.performClick();
        assertNull(AppUtils.getLoginResult());
        assertEquals("点击登录", my.logonText.getText().toString());
    }

    @Test
    public void closingTheAccountRemovesItsDataAndLogsOut() {
        logIn();
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.closeAccountText.performClick();
        // Closing the account asks for confirmation first; the positive button sends the request.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialog("账户已关闭，数据已清除") != null);
        assertNull(AppUtils.getLoginResult());
        assertEquals("点击登录", my.logonText.getText().toString());
        // The server removes the user but keeps the one notebook in its store.
        assertEquals(0, server.store().getJSONArray("users").size());
        assertEquals(1, server.store().getJSONArray("notes").size());
    }

    @Test
    public void myNotebooksListsThemAndPicksOne() {
        logIn();
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.myNoteButton.performClick();
        MyNotesActivity notes = started(MyNotesActivity.class);
        // The list fills asynchronously, hence the wait for one entry. Note.toString gives the
        // name followed by the number in full-width brackets.
        waitFor(() -> notes.notesAdapter.getCount() == 1);
        assertEquals("张三的笔记本（20002000）", notes.notesAdapter.getItem(0).toString());
        android.widget.ListView list = notes.findViewById(R.id.list_view);
        list.performItemClick(null, 0, 0);
        assertTrue(notes.isFinishing());
        assertEquals("20002000", AppUtils.getCurrentNote().getNoteNo());
        // Request code 2000 carries the notebook pick back, and the profile then shows the picked
        // notebook's name.
        my.onActivityResult(2000, Activity.RESULT_OK, null);
        assertEquals("张三的笔记本", my.noteNameText.getText().toString());
    }

    @Test
    public void anExpiredTokenIsShownOnMyNotebooks() {
        logIn();
        // An access token the server does not accept brings up the expired-login dialog and leaves
        // the list empty.
        AppUtils.loginResult.setAccessToken("expired");
        MyNotesActivity notes = Robolectric.buildActivity(MyNotesActivity.class).setup().get();
        waitFor(() -> dialog("登录已过期，请重新登录") != null);
        assertEquals(0, notes.notesAdapter.getCount());
    }

    @Test
    public void aSharedNotebookBecomesCurrentAndFirstInTheList() {
        useNote("20002000", "654321", "张三的笔记本");
        // Two notebooks are stored as JSON under the preferences named notes, with the current one
        // first.
        context().getSharedPreferences("notes", 0).edit().putString("notes",
                "[{\"noteNo\":\"20002000\",\"notePwd\":\"654321\",\"noteName\":\"张三的笔记本\"},"
                        + "{\"noteNo\":\"10001000\",\"notePwd\":\"123456\",\"noteName\":\"演示笔记本\"}]").commit();
        ShareNoteActivity share = Robolectric.buildActivity(ShareNoteActivity.class).setup().get();
        assertEquals(2, share.notesAdapter.getCount());
        // Choosing the sample notebook and confirming makes 10001000 current and moves it to the
        // front. The count stays at 2, so the notebook is not added a second time.
        share.sampleNoteText.performClick();
        share.okButton.performClick();
        waitFor(share::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertEquals("10001000", AppUtils.getCurrentNote().getNoteNo());
        assertEquals("10001000", AppUtils.getNotes().get(0).getNoteNo());
        assertEquals(2, AppUtils.getNotes().size());
    }

    @Test
    public void anUnknownNotebookNumberIsShownAndTheScreenStays() {
        ShareNoteActivity share = Robolectric.buildActivity(ShareNoteActivity.class).setup().get();
        // An unknown number leaves no current notebook and keeps the screen open for another try.
        share.noteNoEdit.setText("99999999");
        share.notePwdEdit.setText("123456");
        share.okButton.performClick();
        waitFor(() -> dialog("笔记本ID或密码错误") != null);
        assertFalse(share.isFinishing());
        assertNull(AppUtils.getCurrentNote());
    }

    @Test
    public void webPagesShowLoadingErrorsAndGoHome() throws Exception {
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.faqLayout.performClick();
        H5Activity page = started(H5Activity.class);
        assertEquals("帮助", page.title);
        // The help page is loaded from the test server's static path and served as UTF-8 HTML.
        assertEquals(server.address() + "/static/help.html", shadowOf(page.webView).getLastLoadedUrl());
        HttpURLConnection served = (HttpURLConnection) new URL(shadowOf(page.webView).getLastLoadedUrl()).openConnection();
        assertEquals("text/html; charset=utf-8", served.getContentType());
        assertTrue(new String(served.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>帮助</h1>"));
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // Links to the server's own address stay in the web view; any other host is overridden,
        // which returns true.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, server.address() + "/mis/buy.html"));
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "https://elsewhere.example/pay.html"));
        client.onPageStarted(page.webView, page.url, null);
        assertEquals("请稍候...", page.errorText.getText().toString());
        // An error set during loading keeps the error text visible and the web view hidden when
        // the page finishes. A clean reload then shows the web view again.
        H5Activity.showNetworkError(page, "网络异常\r\n断开");
        client.onPageFinished(page.webView, page.url);
        assertEquals(View.VISIBLE, page.errorText.getVisibility());
        assertEquals(View.GONE, page.webView.getVisibility());
        client.onPageStarted(page.webView, page.url, null);
        client.onPageFinished(page.webView, page.url);
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        MenuItem home = new RoboMenuItem(android.R.id.home);
        // The home item finishes the page, but it stays in MyApplication's activity list until
        // onDestroy removes it.
        page.onOptionsItemSelected(home);
        assertTrue(page.isFinishing());
        assertTrue(MyApplication.instance.activities.contains(page));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(page);
        assertFalse(MyApplication.instance.activities.contains(page));
    }

    @Test
    public void vipPayIsAnsweredUnpaidAndTheScreenStays() {
        logIn();
        install("com.tencent.mm");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.vipLayout.performClick();
        H5Activity page = started(H5Activity.class);
        ((PayBridge) shadowOf(page.webView).getJavascriptInterface("pay")).pay(2, "黄金会员", "29.9");
        // PayActivity is started for a result with request code 6000.
        assertEquals(6000, shadowOf(page).getNextStartedActivityForResult().requestCode);
        PayActivity pay = started(PayActivity.class);
        assertEquals("确认支付29.90元", pay.payButtonText.getText().toString());
        pay.payLayout.performClick();
        // Paying creates one order on the server with vip 2 and starts the next activity.
        waitFor(() -> server.orders.size() == 1);
        waitFor(() -> shadowOf((Application) context()).peekNextStartedActivity() != null);
        assertEquals(2, server.orders.get(0).getIntValue("vip"));
        // The payment answer here is not ERR_OK, so false is posted. The pay screen shows its
        // failure dialog and stays open.
        started(WXPayEntryActivity.class);
        waitFor(() -> dialog("支付失败") != null);
        assertFalse(pay.isFinishing());
    }
}
