package app.ui.handlers;

import a.r.u;

import com.taldafen.read.ShareNoteActivity;
import com.taldafen.read.vo.JsonResponse;

/**
 * Shows the response message in an error dialog on the share activity.
 */
public class ShareErrorRunnable implements Runnable {
    private final ShareNoteActivity owner;
    private final JsonResponse response;

    public ShareErrorRunnable(ShareNoteActivity owner, JsonResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        u.a(owner, "错误", response.getMsg());
    }
}
