/*
 * Common base for the Robolectric tests. Before each test it starts AppServer, drops the in-memory
 * login, reloads NoteStore with no marks and names a voice recognition service in secure settings;
 * after each test it stops the server. Helpers set up state the app reads (the consent flag, the
 * current notebook, installed packages), drive screens (login, a synced main screen, the activity
 * last started) and find dialogs by message. The app answers network calls off the main thread, so
 * waitFor idles the main looper in a loop until a condition holds, and tests call it after any
 * step that reaches the server.
 */
package com.taldafen.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import app.common.base.util.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import app.sync.NoteStore;

import com.taldafen.read.common.MyApplication;
import com.taldafen.read.ui.login.LoginActivity;
import com.taldafen.read.vo.ConfigNote;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * Each test gets its own server stand-in on 127.0.0.1, fresh app state, and a device that has a
 * voice recognition service set.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new server is started for each test. Tests read the reports, pings and JSON store it
     * records, and some stop it early to make the next request fail.
     */
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // AppUtils caches the login in this static field, and CoreTest shows the cache outlives
        // the stored preference, so it must be cleared here for each test to start logged out.
        AppUtils.loginResult = null;
        // null means no marked articles. Afterwards NoteStore holds only the search-result group,
        // as CoreTest checks.
        NoteStore.load(null);
        // MainScreenTest registers a recognition service under this same component, so the speech
        // recognizer can be created from this setting.
        Settings.Secure.putString(MyApplication.appContext.getContentResolver(), "voice_recognition_service",
                "com.example.voice/.RecognitionService");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the server answers off the main thread. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time in all. Each pass idles the main looper, tests the
        // condition, then sleeps 20 ms so background threads can post their results. The condition
        // is tested only after an idle, so even a condition that is already true gets one idle
        // pass.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped so that callers need not declare InterruptedException.
                throw new IllegalStateException(e);
            }
        }
        // Reached only when the full ten seconds pass without the condition holding, which fails
        // the test.
        fail("condition not reached");
    }

    protected static void consent() {
        // This is the flag the agreement screen writes when the user agrees (MainScreenTest checks
        // it). commit writes synchronously, so an activity built next reads the new value.
        PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext).edit().putBoolean("first", false).commit();
    }

    protected static void useNote(String noteNo, String pwd, String name) {
        ConfigNote note = new ConfigNote();
        note.setNoteNo(noteNo);
        note.setNotePwd(pwd);
        note.setNoteName(name);
        AppUtils.setCurrentNote(note);
    }

    /** The main screen past consent, on the demo notebook, synced. */
    protected MainActivity syncedMain() {
        consent();
        // Number 10001000 with password 123456 is the demo notebook that the server accepts, and
        // CoreTest reads its name back from checkNote.
        useNote("10001000", "123456", "演示笔记本");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.syncText.performClick();
        // More than one group means the sync added kinds beyond the search group, and more than
        // one tab means the screen rebuilt its tabs. The wait covers both the store and the UI.
        waitFor(() -> NoteStore.getInstance().groups.size() > 1 && main.tabLayout.getTabCount() > 1);
        return main;
    }

    protected static LoginActivity loginScreen() {
        // The intent carries the same action that the app uses when it sends a user to log in, as
        // EditTest checks.
        return Robolectric.buildActivity(LoginActivity.class, new Intent("com.taldafen.action.ui.login.LoginActivity")).setup().get();
    }

    protected static void type(LoginActivity login, String name, String password) {
        ((android.widget.EditText) login.findViewById(R.id.username)).setText(name);
        ((android.widget.EditText) login.findViewById(R.id.password)).setText(password);
    }

    /** Logs in as the seeded user through the login screen. */
    protected static LoginActivity logIn() {
        LoginActivity login = loginScreen();
        // These credentials belong to the user that AppServer seeds. Success is judged only by the
        // login screen finishing.
        type(login, "zhangsan", "secret123");
        login.loginButton.performClick();
        waitFor(login::isFinishing);
        return login;
    }

    protected static Context context() {
        return MyApplication.appContext;
    }

    /** Installs a package under this name, as WeChat or a market would be. */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    /** The activity that the last startActivity named, built and shown. */
    protected static <T extends Activity> T started(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        Intent intent = shadowOf((Application) context()).getNextStartedActivity();
        // Resolving through the package manager checks that the intent, which may be implicit,
        // reaches the expected class before the activity is built with that intent.
        assertEquals(type.getName(), context().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The shown dialog with this message; the version check's dialog may come in between. */
    protected static AlertDialog dialog(String message) {
        // Scans every shown dialog, not only the latest, and returns the first whose message
        // equals the text exactly. It returns null when none matches, which waitFor callers treat
        // as "not yet".
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView text = shown.findViewById(android.R.id.message);
            if (text != null && message.equals(text.getText().toString())) {
                return (AlertDialog) shown;
            }
        }
        return null;
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The idle runs whatever the button handler posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String dialogMessage() {
        // Assumes the latest dialog is an AlertDialog with a message view, and throws otherwise.
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
