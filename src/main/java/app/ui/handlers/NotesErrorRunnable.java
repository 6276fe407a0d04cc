/*
 * Shows the response message in an error dialog on the notes screen, without changing any other
 * state.
 */
package app.ui.handlers;

import app.common.base.util.AppUtils;

import com.taldafen.read.MyNotesActivity;
import com.taldafen.read.vo.JsonResponse;

public class NotesErrorRunnable implements Runnable {
    private final MyNotesActivity owner;
    private final JsonResponse response;

    public NotesErrorRunnable(MyNotesActivity owner, JsonResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        AppUtils.showMessage(owner, "错误", response.getMsg());
    }
}
