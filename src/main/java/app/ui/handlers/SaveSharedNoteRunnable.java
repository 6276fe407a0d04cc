/*
 * Handles a successful note-share response. It makes the returned note the current note and moves
 * that note to the front of the saved notes list. The list is written back to preferences as JSON.
 * Finally the activity finishes with RESULT_OK.
 */
package app.ui.handlers;

import app.common.base.util.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.taldafen.read.ShareNoteActivity;
import com.taldafen.read.common.MyApplication;
import com.taldafen.read.vo.ConfigNote;
import com.taldafen.read.vo.JsonResponse;
import com.taldafen.read.vo.Note;

import com.alibaba.fastjson.JSON;

import java.util.Iterator;
import java.util.List;

public class SaveSharedNoteRunnable implements Runnable {
    private final ShareNoteActivity activity;
    private final JsonResponse response;

    public SaveSharedNoteRunnable(ShareNoteActivity activity, JsonResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        Note note = (Note)response.getData();
        // Only the number, password and name are kept from the response note.
        ConfigNote configNote = new ConfigNote();
        configNote.setNoteNo(note.getNoteNo());
        configNote.setNotePwd(note.getNotePwd());
        configNote.setNoteName(note.getNoteName());

        // The config must be stored before the loop, because the loop matches against AppUtils.getCurrentNote().
        AppUtils.setCurrentNote(configNote);
        List<Note> list = AppUtils.getNotes();
        // The saved entry is a fresh Note built from the config, not the response object itself.
        Note newNote = new Note();
        newNote.setNoteNo(configNote.getNoteNo());
        newNote.setNotePwd(configNote.getNotePwd());
        newNote.setNoteName(configNote.getNoteName());

        // Removes every entry with the same note number, so after the insert below the note
        // appears exactly once, at index 0.
        Iterator<Note> it = list.iterator();
        while (it.hasNext()){
            Note _note = it.next();
            if (_note.getNoteNo().equals(AppUtils.getCurrentNote().getNoteNo())){
                it.remove();
            }
        }

        list.add(0, newNote);
        // The list is stored as a JSON string under the key "notes". commit writes it
        // synchronously, so it is saved before the activity finishes.
        SharedPreferences sharedPreferences = MyApplication.appContext.getSharedPreferences("notes", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("notes", JSON.toJSONString(list));
        edit.commit();

        // The result code must be set before finish for the caller to receive it.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
