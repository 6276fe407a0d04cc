/*
 * Holds helpers shared across screens. Toasts and dialogs go through onMain, so callers on network
 * threads can use them. The login, current notebook, play setting and notebook list are each a
 * JSON string in its own SharedPreferences file, read and written with fastjson. startSync fetches
 * the current notebook's content, stores it under NoteStore.PREFS and then, on the UI thread,
 * reloads NoteStore and refreshes the pager.
 */
package app.common.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import app.net.Callback;
import app.net.HttpUtil;
import app.sync.NoteStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taldafen.read.MainActivity;
import com.taldafen.read.common.MyApplication;
import com.taldafen.read.vo.AppLoginResult;
import com.taldafen.read.vo.ConfigNote;
import com.taldafen.read.vo.Group;
import com.taldafen.read.vo.JsonResponse;
import com.taldafen.read.vo.Note;
import com.taldafen.read.vo.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's utilities: messages, the stored login, notebook and notebook list, and the sync.
 * Messages may be asked for from any thread; they show on the main thread.
 */
public class AppUtils {
    /** The login, cached; logout clears it. */
    public static AppLoginResult loginResult;

    /**
     * On the main thread this runs at once; from any other thread it posts to the main looper, so
     * the runnable runs later and the caller does not wait.
     */
    public static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** A short message. */
    public static void showToast(final Context context, final String message) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A dialog with a title and a message. */
    public static void showMessage(final Context context, final String title, final String message) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // The null listener means the button only closes the dialog.
                new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                        .setPositiveButton("确定", null).show();
            }
        });
    }

    /** The app's PackageInfo. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looks up the app's own package; the checked exception is rethrown unchecked, so
            // callers never get null.
            throw new IllegalStateException(e);
        }
    }

    /** The device id. */
    public static String getDeviceId() {
        // ANDROID_ID, read through the application context so no caller context is needed.
        return Settings.Secure.getString(MyApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The pieces TtsReader queues, trimmed. */
    public static String[] trimAll(String[] pieces) {
        // Builds a new array of the same length and leaves the input unchanged; a null element
        // throws.
        String[] trimmed = new String[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            trimmed[i] = pieces[i].trim();
        }
        return trimmed;
    }

    private static SharedPreferences prefs(String name) {
        // One private preferences file per name; the getters and setters below keep each value
        // under a key equal to its file name.
        return MyApplication.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The login, or null. */
    public static AppLoginResult getLoginResult() {
        // With nothing stored the parse gives null, so the cache stays empty and the preferences
        // are read again on the next call.
        if (loginResult == null) {
            loginResult = JSON.parseObject(prefs("AppLoginResult").getString("AppLoginResult", null), AppLoginResult.class);
        }
        return loginResult;
    }

    /** Stores the current notebook. */
    public static void setCurrentNote(ConfigNote configNote) {
        // commit writes at once and blocks until done, so a following getCurrentNote sees the new
        // value.
        prefs("ConfigNote").edit().putString("ConfigNote", JSON.toJSONString(configNote)).commit();
    }

    /** The current notebook, or null. */
    public static ConfigNote getCurrentNote() {
        // Parsed afresh on each call, so changing the returned object does not change what is
        // stored.
        return JSON.parseObject(prefs("ConfigNote").getString("ConfigNote", null), ConfigNote.class);
    }

    /** The play setting the app keeps; its defaults until one is stored. */
    public static Setting getPlaySetting() {
        // With nothing stored, "{}" parses to a Setting whose fields keep their class defaults.
        return JSON.parseObject(prefs("Setting").getString("Setting", "{}"), Setting.class);
    }

    /** The stored notebook list. */
    public static List<Note> getNotes() {
        List<Note> notes = JSON.parseObject(prefs("notes").getString("notes", null), new TypeReference<List<Note>>() {
        });
        // A missing list gives a new empty list, so callers can iterate without a null check.
        return notes == null ? new ArrayList<Note>() : notes;
    }

    /**
     * Downloads the current notebook's groups and articles, stores them, reloads the groups and
     * refreshes the tabs and pages.
     */
    public static void startSync(final MainActivity activity) {
        // Read before the request, so the note number stored with the groups is the one that was
        // fetched.
        final ConfigNote note = getCurrentNote();
        if (note == null) {
            showToast(activity, "请先设置笔记本");
            return;
        }
        showToast(activity, "正在同步【" + note.getNoteName() + "】...");
        // The number and password are URL-encoded, so characters such as & or = cannot break the
        // query.
        HttpUtil.get("https://reader.example/app/pub/noteContent?noteNo=" + Uri.encode(note.getNoteNo())
                + "&notePwd=" + Uri.encode(note.getNotePwd()), new Callback() {
            @Override
            public void onSuccess(Object result) {
                // The cast matches the TypeReference passed below, which tells HttpUtil to parse
                // into this type.
                final JsonResponse<List<Group>> response = (JsonResponse<List<Group>>) result;
                // A false result is the server's refusal: its message is shown and nothing is
                // stored, so the old content stays.
                if (!response.getResult()) {
                    showMessage(activity, "同步失败", response.getMsg());
                    return;
                }
                // Written with commit, so the number and groups are on disk before the UI step
                // below runs.
                prefs(NoteStore.PREFS).edit().putString("noteNo", note.getNoteNo())
                        .putString("groups", JSON.toJSONString(response.getData())).commit();
                // HttpUtil calls back on a network thread, and the pager must be changed on the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the mark box is checked the marked ids are passed to load;
                        // otherwise null is passed.
                        NoteStore.load(activity.markCheckBox.isChecked() ? activity.marks : null);
                        activity.pagerAdapter.notifyDataSetChanged();
                        // Counts the groups the server sent; response is final so this runnable
                        // can read it.
                        showToast(activity, "同步完成：" + response.getData().size() + "个目录");
                    }
                });
            }

            @Override
            public void onError(String message) {
                // Network failures, HTTP error codes and unparsable bodies all arrive here from
                // HttpUtil.
                showMessage(activity, "同步失败", message);
            }
        }, new TypeReference<JsonResponse<List<Group>>>() {
        });
    }
}
