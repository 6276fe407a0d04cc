package app.ui.handlers;

import a.r.u;

import com.taldafen.read.MyNotesActivity;
import com.taldafen.read.vo.JsonResponse;

/**
 * Shows the response message in an error dialog on the notes activity.
 */
public class NotesErrorRunnable implements Runnable {
    private final MyNotesActivity owner;
    private final JsonResponse response;

    public NotesErrorRunnable(MyNotesActivity owner, JsonResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        u.a(owner, "错误", response.getMsg());
    }
}
