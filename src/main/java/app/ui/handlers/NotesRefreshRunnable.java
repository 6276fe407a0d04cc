package app.ui.handlers;

import com.taldafen.read.MyNotesActivity$NotesCallback;
import com.taldafen.read.vo.JsonResponse;

import java.util.Collection;

/**
 * Replaces the notes adapter contents with the response data.
 */
public class NotesRefreshRunnable implements Runnable {
    private final MyNotesActivity$NotesCallback owner;
    private final JsonResponse response;

    public NotesRefreshRunnable(MyNotesActivity$NotesCallback owner, JsonResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        owner.this$0.adapter.clear();
        // The data is cast unchecked to a Collection; a null or non-collection payload throws
        // here.
        owner.this$0.adapter.addAll((Collection) response.getData());
        // Without this call the list view keeps drawing the old rows.
        owner.this$0.adapter.notifyDataSetChanged();
    }
}
