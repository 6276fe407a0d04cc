/*
 * Lets the user enter a shared note's number and password, either typed in, taken from the sample
 * link, or picked from the notes AppUtils already holds. OK sends both values, URL-encoded, to the
 * public checkNote endpoint. Depending on the result flag, SaveSharedNoteRunnable or
 * ShareErrorRunnable handles the reply on the UI thread. MyActivity starts this screen with
 * request 4000 and refreshes its note name when RESULT_OK comes back.
 */
package com.taldafen.read;

import androidx.appcompat.app.AppCompatActivity;
import app.common.base.util.AppUtils;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.handlers.SaveSharedNoteRunnable;
import app.ui.handlers.ShareErrorRunnable;
import app.net.Callback;
import app.net.HttpUtil;
import com.alibaba.fastjson.TypeReference;

import com.taldafen.read.vo.JsonResponse;
import com.taldafen.read.vo.Note;

public class ShareNoteActivity extends AppCompatActivity {

    public EditText noteNoEdit;
    public EditText notePwdEdit;
    public TextView noteNameText;
    public TextView sampleNoteText;

    public Button okButton;

    public ArrayAdapter<Note> notesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_note);
        noteNoEdit = (EditText) findViewById(R.id.editTextNoteNo);
        notePwdEdit = (EditText) findViewById(R.id.editTextNotePwd);
        noteNameText = (TextView) findViewById(R.id.textViewNoteName);
        okButton = (Button) findViewById(R.id.buttonOK);

        sampleNoteText = (TextView) findViewById(R.id.textViewSampleNote);
        // The sample link fills all three fields with a fixed demo note, so the user can try OK
        // without one of their own.
        sampleNoteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteNoEdit.setText("10001000");
                notePwdEdit.setText("123456");
                noteNameText.setText("演示笔记本");
            }
        });

        notesAdapter = new ArrayAdapter<Note>(
                this,
                android.R.layout.simple_list_item_1);
        // Prefills the list from the notes AppUtils.getNotes() returns; addAll throws if that returns null.
        notesAdapter.addAll(AppUtils.getNotes());

        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(notesAdapter);
        // Tapping a saved note copies its number, password and name into the fields. Nothing is
        // sent until OK is pressed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Note item = notesAdapter.getItem(position);
                noteNoEdit.setText(item.getNoteNo());
                notePwdEdit.setText(item.getNotePwd());
                noteNameText.setText(item.getNoteName());
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the number and password are sent. The name field is for display only.
                // Uri.encode escapes reserved characters, so a password containing "&" cannot
                // split the query.
                HttpUtil.get("https://service.example/app/pub/checkNote?noteNo="
                        + Uri.encode(noteNoEdit.getText().toString())
                        + "&notePwd=" + Uri.encode(notePwdEdit.getText().toString()),
                        new Callback() {
                            @Override
                            public void onSuccess(Object t) {
                                JsonResponse<Note> jsonResponse = (JsonResponse<Note>) t;
                                if (jsonResponse.getResult()) {
                                    runOnUiThread(new SaveSharedNoteRunnable(ShareNoteActivity.this, jsonResponse));
                                } else {
                                    runOnUiThread(new ShareErrorRunnable(ShareNoteActivity.this, jsonResponse));
                                }
                            }

                            @Override
                            public void onError(final String msg) {
                                // Network errors are shown through runOnUiThread, so the message
                                // dialog is built on the main thread.
                                ShareNoteActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.showMessage(ShareNoteActivity.this, "失败", msg);
                                    }
                                });
                            }
                        }, new TypeReference<JsonResponse<Note>>() {
                        }
                );
            }
        });
    }
}
