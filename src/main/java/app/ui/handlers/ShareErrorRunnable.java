package app.ui.handlers;

import a.r.u;

import com.taldafen.read.ShareNoteActivity$ShareListener$ShareCallback;
import com.taldafen.read.vo.JsonResponse;

/**
 * Shows the response message in an error dialog on the share activity.
 */
public class ShareErrorRunnable implements Runnable {
    private final ShareNoteActivity$ShareListener$ShareCallback owner;
    private final JsonResponse response;

    public ShareErrorRunnable(ShareNoteActivity$ShareListener$ShareCallback owner, JsonResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        u.a(owner.this$1.this$0, "错误", response.getMsg());
    }
}
