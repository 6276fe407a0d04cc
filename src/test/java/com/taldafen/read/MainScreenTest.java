/*
 * Tests MainActivity end to end against AppServer. The areas are consent, the prompt when no
 * notebook is set, sync and its failures, title and word search, hold-to-talk voice search, the
 * marked-only filter, sharing, speed settings, the version check, launching from a URI and the
 * WeChat refresh receiver. Spoken text is read from the shadow of main.ttsManager.tts, dialogs and
 * toasts from Robolectric's shadows, and started activities from the application's or the
 * activity's shadow. Most tests start from syncedMain, so they run on the demo notebook with its
 * search group and two kinds.
 */
package com.taldafen.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.common.base.util.AppUtils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;

import app.reader.ArticleFragment;
import app.speech.SpeechResultListener;
import app.sync.NoteStore;

import com.taldafen.read.ui.AgreementActivity;
import com.taldafen.read.vo.Article;
import com.taldafen.read.wxapi.AppRegister;
import com.taldafen.read.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class MainScreenTest extends AppTestBase {

    private static String spoken(MainActivity main) {
        // Only the latest utterance; tests that need earlier ones read getSpokenTextList.
        return shadowOf(main.ttsManager.tts).getLastSpokenText();
    }

    @Test
    public void consentAgreeIsStoredAndOnlyWhileTicked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no consent stored, setting up MainActivity starts the agreement screen for a
        // result.
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, consent).setup().get();
        // Agree stays disabled until the box is ticked.
        assertFalse(agreement.agreeButton.isEnabled());
        agreement.moreText.performClick();
        // The "more" link opens the privacy page in H5Activity, and started() checks that the
        // intent resolves there.
        assertEquals("https://app.example/static/privacy_policy.html", started(H5Activity.class).url);
        agreement.agreeCheckBox.performClick();
        agreement.agreeButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());
        // Agreeing writes first=false, the same flag that consent() sets directly.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("first", true));
    }

    @Test
    public void consentRejectFinishesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, consent).setup().get();
        agreement.rejectButton.performClick();
        shadowOf(main).receiveResult(consent, shadowOf(agreement).getResultCode(), null);
        assertTrue(main.isFinishing());
        // Rejecting finishes the main screen and leaves the flag at its default, true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("first", true));
    }

    @Test
    public void noNotebookPromptOffersSettingsAndTheDemo() {
        consent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With consent stored but no notebook, setup shows this prompt, and its positive button
        // starts the settings screen by action.
        click(dialog("尚未设置笔记本"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.taldafen.action.MyActivity", shadowOf((Application) context()).getNextStartedActivity().getAction());
        // A second main screen is built because the first prompt is already used. Its neutral
        // button sets the demo notebook and starts the sync.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(dialog("尚未设置笔记本"), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("10001000", AppUtils.getCurrentNote().getNoteNo());
        waitFor(() -> "10001000".equals(NoteStore.getInstance().noteNo));
    }

    @Test
    public void syncShowsTheNotebookAsTabsAndReadsAnArticle() {
        MainActivity main = syncedMain();
        assertEquals(3, main.tabLayout.getTabCount());
        main.tabLayout.getTabAt(1).select();
        assertEquals("唐诗", spoken(main));
        waitFor(() -> main.playImage.getVisibility() == android.view.View.VISIBLE);
        ArticleFragment page = main.getPageAt(1);
        page.showArticle(0);
        assertEquals("静夜思", page.titleText.getText().toString());
        assertEquals("静夜思", spoken(main));
        // Each onDone call moves the reader one step: after the title and then the pause, the
        // content is spoken from its first line.
        main.ttsManager.onDone("title");
        main.ttsManager.onDone("pause before the content");
        assertEquals("床前明月光", spoken(main));
        assertTrue(page.contentText.getText().toString().startsWith("床前明月光"));
        // the sync survives a restart: the store reloads it
        NoteStore.load(null);
        assertEquals(3, NoteStore.getInstance().groups.size());
        // the screen holds the CPU awake only while it shows
        assertTrue(main.wakeLock.isHeld());
        // callActivityOnPause runs onPause directly, which is where the wake lock must be
        // released.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertFalse(main.wakeLock.isHeld());
    }

    @Test
    public void syncTellsAWrongPasswordAndANetworkFailure() {
        consent();
        // The server refuses the wrong password, so NoteStore gets no notebook number.
        useNote("10001000", "wrong", "演示笔记本");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.syncText.performClick();
        waitFor(() -> dialog("笔记本ID或密码错误") != null);
        assertNull(NoteStore.getInstance().noteNo);
        // With the server stopped, the next sync cannot connect. The filter skips the earlier
        // password dialog and waits for one titled 同步失败, and the store still holds only the search
        // group.
        server.stop();
        main.syncText.performClick();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d != dialog("笔记本ID或密码错误")
                && "同步失败".equals(shadowOf(d).getTitle())));
        assertEquals(1, NoteStore.getInstance().groups.size());
    }

    @Test
    public void switchedNotebookIsPromptedForSync() {
        syncedMain();
        // Changing the current notebook after a sync makes the next main screen offer to sync the
        // new one.
        useNote("20002000", "654321", "张三的笔记本");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(dialog("笔记本已切换到【张三的笔记本】"));
    }

    @Test
    public void searchByTitleJumpsThere() {
        MainActivity main = syncedMain();
        main.searchEdit.setText("春晓");
        main.textSearchButton.performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals("春晓", main.getPageAt(1).titleText.getText().toString());
        main.searchEdit.setText("常识？");
        // The keyboard's Done action runs the same search. 常识？ selects tab 2, the group titled 常识,
        // despite the trailing question mark.
        main.searchEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(2, main.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void searchByWordsFillsGroupZeroWithHighlights() {
        MainActivity main = syncedMain();
        main.tabLayout.getTabAt(2).select();
        main.searchEdit.setText("明月光");
        main.textSearchButton.performClick();
        // Words that match no title are searched in the contents. The results fill group 0, the
        // pager moves there, and 搜索 is spoken.
        assertEquals(0, main.viewPager.getCurrentItem());
        Article found = NoteStore.getInstance().groups.get(0).getArticleList().get(0);
        assertEquals("静夜思", found.getTitle());
        // A match gets highlight backgrounds for the found words.
        assertFalse(found.getContentBackgrounds().isEmpty());
        assertTrue(shadowOf(main.ttsManager.tts).getSpokenTextList().contains("搜索"));
        assertEquals("静夜思", main.getPageAt(0).titleText.getText().toString());

        main.searchEdit.setText("火星飞船");
        main.textSearchButton.performClick();
        assertEquals(0, NoteStore.getInstance().groups.get(0).getArticleList().size());
        assertEquals("搜索", spoken(main));
        // With no result, 搜索 is the last text spoken, and the empty-result sentence waits last in
        // the TTS queue. The search page then shows no titles and hides its title view.
        assertEquals("火星飞船,结果为空", main.ttsManager.queue.peekLast());
        assertEquals(0, main.getPageAt(0).titlesAdapter.getCount());
        assertEquals(View.GONE, main.getPageAt(0).titleText.getVisibility());

        main.searchEdit.setText("明月");
        main.textSearchButton.performClick();
        main.searchEdit.setText("？！");
        main.textSearchButton.performClick();
        // 明月 finds one article, and the punctuation-only query that follows does not replace that
        // result.
        assertEquals(1, NoteStore.getInstance().groups.get(0).getArticleList().size());
    }

    private MainActivity voiceReadyMain() {
        // The package manager learns a recognition service under the component that setUp names in
        // secure settings, so a recognizer can be built.
        ComponentName service = new ComponentName("com.example.voice", "com.example.voice.RecognitionService");
        shadowOf(context().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(context().getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        MainActivity main = syncedMain();
        // If TTS init did not create the recognizer during setup, calling onInit with SUCCESS does
        // it here.
        if (main.ttsManager.recognizer == null) {
            main.ttsManager.onInit(TextToSpeech.SUCCESS);
        }
        return main;
    }

    private static void touch(android.view.View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at coordinates 0,0 with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    @Test
    public void holdToTalkSearchesWhatWasSaid() {
        MainActivity main = voiceReadyMain();
        // a device with no recognition service set uses the one it lists
        android.provider.Settings.Secure.putString(context().getContentResolver(), "voice_recognition_service", null);
        // Clearing the recognizer makes the onInit call below build it again under the changed
        // setting.
        main.ttsManager.recognizer = null;
        main.ttsManager.onInit(TextToSpeech.SUCCESS);
        assertNotNull(main.ttsManager.recognizer);
        touch(main.searchButton, MotionEvent.ACTION_DOWN);
        // The first press without RECORD_AUDIO only asks for it. After the grant, the second press
        // starts listening and shows the dots.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        touch(main.searchButton, MotionEvent.ACTION_DOWN);
        assertEquals("。 。 。", main.searchButton.getText().toString());
        touch(main.searchButton, MotionEvent.ACTION_UP);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("春晓")));
        // Results come in through the shadow recognizer. The spoken word fills the search box and
        // runs a title search that lands on group 1.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        waitFor(() -> "春晓".equals(main.searchEdit.getText().toString()));
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    @Test
    public void voiceErrorsThatTheUserMustKnowAreShown() {
        MainActivity main = voiceReadyMain();
        SpeechResultListener listener = main.ttsManager.listener;
        listener.onError(SpeechRecognizer.ERROR_NETWORK);
        waitFor(() -> " 网络错误,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        listener.onError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        waitFor(() -> "识别语音错误".equals(ShadowToast.getTextOfLatestToast()));
        listener.onError(SpeechRecognizer.ERROR_NETWORK_TIMEOUT);
        waitFor(() -> " 网络超时,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The toast count is taken before ERROR_NO_MATCH and compared after an idle, which shows
        // that this error is not shown.
        int shown = ShadowToast.shownToastCount();
        listener.onError(SpeechRecognizer.ERROR_NO_MATCH);
        waitFor(() -> true);
        assertEquals(shown, ShadowToast.shownToastCount());
        Bundle empty = new Bundle();
        empty.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>());
        // An empty result list shows the "louder" toast.
        listener.onResults(empty);
        waitFor(() -> "声音大一点再试试吧!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void markedOnlyShowsTheMarkedArticles() {
        MainActivity main = syncedMain();
        main.tabLayout.getTabAt(1).select();
        ArticleFragment page = main.getPageAt(1);
        page.showArticle(1);
        // Marking the second article of group 1 stores its id, a102, in the marks preference set.
        page.markBox.performClick();
        assertTrue(context().getSharedPreferences("marks", 0).getStringSet("marks", null).contains("a102"));
        // Ticking marked-only reloads the store with the marks: group 1 keeps a102 alone and group
        // 2 has none. Unticking brings back group 2's two articles.
        main.markCheckBox.performClick();
        assertEquals(1, NoteStore.getInstance().groups.get(1).getArticleList().size());
        assertEquals(0, NoteStore.getInstance().groups.get(2).getArticleList().size());
        main.markCheckBox.performClick();
        assertEquals(2, NoteStore.getInstance().groups.get(2).getArticleList().size());
    }

    @Test
    public void shareSendsTheNotebookToWeChat() {
        MainActivity main = syncedMain();
        main.shareButton.performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Before the package is installed, sharing only shows a toast. After it, the popup opens,
        // and choosing the notebook and the WeChat icon starts WXEntryActivity, which is finishing
        // at once.
        install("com.tencent.mm");
        main.shareButton.performClick();
        PopupWindow popup = shadowOf((Application) context()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.radioButtonNote).performClick();
        popup.getContentView().findViewById(R.id.imageWeixin).performClick();
        WXEntryActivity entry = started(WXEntryActivity.class);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareWithoutANotebookIsTold() {
        consent();
        install("com.tencent.mm");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.shareButton.performClick();
        // Even with the package installed, sharing needs a loaded notebook first.
        assertEquals("请先加载笔记本再分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speedSettingsAreStoredWhereTheReaderReadsThem() {
        MainActivity main = syncedMain();
        main.speedText.performClick();
        SettingsActivity settings = started(SettingsActivity.class);
        // speed_TITLE and speed_CONTENT are the preference keys, and setValue stores the choice in
        // the default shared preferences.
        ListPreference title = (ListPreference) settings.settingsFragment.findPreference("speed_TITLE");
        title.setValue("1.5");
        assertEquals("1.5", PreferenceManager.getDefaultSharedPreferences(context()).getString("speed_TITLE", null));
        assertNotNull(settings.settingsFragment.findPreference("speed_CONTENT"));
    }

    @Test
    public void newerVersionOffersTheMarket() {
        install("com.huawei.appmarket");
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionName = "1.9";
        // The installed version is 1.9 and the server offers 1.10. As plain strings "1.9" would
        // sort higher, so the upgrade dialog shows the check does not compare them as text.
        server.store().getJSONObject("version").put("versionCode", "1.10");
        syncedMain();
        waitFor(() -> dialog("升级到版本:1.10") != null);
        click(dialog("升级到版本:1.10"), DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf((Application) context()).getNextStartedActivity();
        // The market intent carries the app's own package id and targets the installed market
        // package.
        assertEquals("market://details?id=com.taldafen.read", market.getDataString());
        assertEquals("com.huawei.appmarket", market.getPackage());
    }

    @Test
    public void uriLaunchForwardsToTheMainScreen() {
        Uri uri = Uri.parse("taldafen://note/10001000");
        UriLaunchActivity launch = Robolectric.buildActivity(UriLaunchActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        // The launch activity passes the same URI on to MainActivity and then finishes.
        Intent forwarded = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(uri, forwarded.getData());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void weChatRefreshBroadcastReachesAppRegister() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(context().getPackageName());
        // The manifest must route this action, within the app's package, to AppRegister, and
        // onReceive is then called directly with the same intent.
        assertEquals(AppRegister.class.getName(), context().getPackageManager().queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);
        new AppRegister().onReceive(context(), refresh);
    }
}
