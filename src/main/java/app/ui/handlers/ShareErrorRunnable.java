/*
 * Shows the response message in an error dialog on the share-note screen, without changing any
 * other state.
 */
package app.ui.handlers;

import app.common.base.util.AppUtils;

import com.taldafen.read.ShareNoteActivity;
import com.taldafen.read.vo.JsonResponse;

public class ShareErrorRunnable implements Runnable {
    private final ShareNoteActivity owner;
    private final JsonResponse response;

    public ShareErrorRunnable(ShareNoteActivity owner, JsonResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        AppUtils.showMessage(owner, "错误", response.getMsg());
    }
}
