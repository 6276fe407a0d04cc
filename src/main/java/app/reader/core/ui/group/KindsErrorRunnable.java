/*
 * Packs the screen and a failed request's message into a Runnable; running it shows that message
 * through AppUtils.showMessage under the title 错误, the same title the server refusals use.
 */
package app.reader.core.ui.group;

import app.common.base.util.AppUtils;

import com.taldafen.read.ui.group.GroupActivity;

/**
 * Shows a failed request's message on the kinds screen.
 */
public class KindsErrorRunnable implements Runnable {
    public final GroupActivity activity;
    public final String message;

    public KindsErrorRunnable(GroupActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        AppUtils.showMessage(activity, "错误", message);
    }
}
