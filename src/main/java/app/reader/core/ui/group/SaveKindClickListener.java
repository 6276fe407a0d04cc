/*
 * Links the edit dialog's title field and a kind id to the save button. Each click reads the field
 * and passes the id and text to GroupActivity.saveKind.
 */
package app.reader.core.ui.group;

import android.content.DialogInterface;
import android.widget.EditText;

import com.taldafen.read.ui.group.GroupActivity;

/**
 * The edit dialog's save: creates the kind (no id) or renames it.
 */
public class SaveKindClickListener implements DialogInterface.OnClickListener {
    public final GroupActivity activity;
    public final EditText titleEdit;
    public final Integer kindId;

    public SaveKindClickListener(GroupActivity activity, EditText titleEdit, Integer kindId) {
        this.activity = activity;
        this.titleEdit = titleEdit;
        this.kindId = kindId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read when the button is clicked, so edits made after the dialog opened are
        // included.
        GroupActivity.saveKind(activity, kindId, titleEdit.getText().toString());
    }
}
