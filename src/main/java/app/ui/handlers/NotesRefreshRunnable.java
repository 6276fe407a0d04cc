/*
 * Replaces the notes list with the response data. The old entries are cleared first, so nothing is
 * duplicated, then the list is redrawn.
 */
package app.ui.handlers;

import com.taldafen.read.MyNotesActivity;
import com.taldafen.read.vo.JsonResponse;

import java.util.Collection;

public class NotesRefreshRunnable implements Runnable {
    private final MyNotesActivity owner;
    private final JsonResponse response;

    public NotesRefreshRunnable(MyNotesActivity owner, JsonResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        owner.notesAdapter.clear();
        // The data is cast to a raw Collection, so its element type is not checked here.
        owner.notesAdapter.addAll((Collection) response.getData());
        owner.notesAdapter.notifyDataSetChanged();
    }
}
