/*
 * Lists the logged-in user's notes and lets the user pick one as the current note. onResume
 * fetches the list again each time the screen comes to the front. Depending on the response's
 * result flag, either NotesRefreshRunnable or NotesErrorRunnable handles it on the UI thread.
 * Tapping a row stores a ConfigNote through AppUtils.setCurrentNote and finishes with RESULT_OK,
 * which makes MyActivity (request 2000) refresh its note name.
 */
package com.taldafen.read;

import androidx.appcompat.app.AppCompatActivity;
import app.common.base.util.AppUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.ui.handlers.NotesErrorRunnable;
import app.ui.handlers.NotesRefreshRunnable;
import app.net.Callback;
import app.net.HttpUtil;
import com.alibaba.fastjson.TypeReference;

import com.taldafen.read.vo.AppLoginResult;
import com.taldafen.read.vo.ConfigNote;
import com.taldafen.read.vo.JsonResponse;
import com.taldafen.read.vo.Note;

import java.util.List;

public class MyNotesActivity extends AppCompatActivity {

    public ArrayAdapter<Note> notesAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notes);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The adapter starts empty. Rows are filled only by the handler of a successful fetch, and
        // each row shows what the Note's toString returns.
        notesAdapter = new ArrayAdapter<Note>(
                this,
                android.R.layout.simple_list_item_1);

        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(notesAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Note item = notesAdapter.getItem(position);
                // Only the number, password and name are copied from the tapped Note into the new
                // ConfigNote.
                ConfigNote configNote = new ConfigNote();
                configNote.setNoteNo(item.getNoteNo());
                configNote.setNotePwd(item.getNotePwd());
                configNote.setNoteName(item.getNoteName());
                // The choice is saved through AppUtils.showToast before finishing, so MyActivity reads the new
                // name in refreshNoteName on RESULT_OK.
                AppUtils.setCurrentNote(configNote);

                MyNotesActivity.this.setResult(Activity.RESULT_OK);
                MyNotesActivity.this.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLoginResult login = AppUtils.getLoginResult();
        // With no login, no request is made and the list keeps whatever it already shows, which is
        // nothing on the first resume.
        if (login == null) {
            return;
        }
        // The user id and access token go into the query string. The TypeReference tells HttpUtil
        // to parse the body as a JsonResponse holding a list of Note.
        HttpUtil.get("https://service.example/app/pri/myNoteList?userId="
                + login.getUserId()
                + "&accessToken=" + login.getAccessToken(),
                new Callback() {
                    @Override
                    public void onSuccess(Object t) {
                        JsonResponse<List<Note>> jsonResponse = (JsonResponse<List<Note>>) t;
                        if (jsonResponse.getResult()) {
                            MyNotesActivity.this.runOnUiThread(new NotesRefreshRunnable(MyNotesActivity.this, jsonResponse));
                        } else {
                            MyNotesActivity.this.runOnUiThread(new NotesErrorRunnable(MyNotesActivity.this, jsonResponse));
                        }
                    }

                    @Override
                    public void onError(final String msg) {
                        // Errors are shown through runOnUiThread, so the dialog is built on the
                        // main thread.
                        MyNotesActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showMessage(MyNotesActivity.this, "失败", msg);
                            }
                        });
                    }
                }, new TypeReference<JsonResponse<List<Note>>>() {
                }
        );
    }
}
