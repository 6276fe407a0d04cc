/*
 * Lists the stored notebooks in a popup. A tap copies that notebook's number, password and name
 * into a ConfigNote, saves it as the current notebook through AppUtils, shows the name on the note
 * screen and closes the popup. Choosing a notebook does not start a sync.
 */
package app.common.base.ui.note;

import app.common.base.util.AppUtils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.common.base.BasePopup;

import com.taldafen.read.MainActivity;
import com.taldafen.read.ui.note.NoteFragment;
import com.taldafen.read.vo.ConfigNote;
import com.taldafen.read.vo.Note;

import java.util.List;

/**
 * Switches the current notebook among the stored list.
 */
public class NoteChoicePopup extends BasePopup {

    public NoteChoicePopup() {
        super(MainActivity.instance, new ListView(MainActivity.instance));
        // Kept final so the click handler can read it; an empty list gives an empty popup.
        final List<Note> notes = AppUtils.getNotes();
        ListView list = (ListView) popupWindow.getContentView();
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, notes));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes notes directly, because the adapter was built from the same
                // list in the same order.
                Note note = notes.get(position);
                ConfigNote configNote = new ConfigNote();
                configNote.setNoteNo(note.getNoteNo());
                configNote.setNotePwd(note.getNotePwd());
                configNote.setNoteName(note.getNoteName());
                AppUtils.setCurrentNote(configNote);
                // Needs the note screen to exist, since NoteFragment.instance is read here.
                NoteFragment.instance.noteNameText.setText(note.getNoteName());
                popupWindow.dismiss();
            }
        });
    }
}
