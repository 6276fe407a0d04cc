package app.ui.handlers;

import a.r.u;

import com.taldafen.read.MyNotesActivity$NotesCallback;
import com.taldafen.read.vo.JsonResponse;

/**
 * Shows the response message in an error dialog on the notes activity.
 */
public class NotesErrorRunnable implements Runnable {
    private final MyNotesActivity$NotesCallback owner;
    private final JsonResponse response;

    public NotesErrorRunnable(MyNotesActivity$NotesCallback owner, JsonResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        u.a(owner.this$0, "错误", response.getMsg());
    }
}
