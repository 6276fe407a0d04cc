package app.reader.core.ui.group;

import app.net.Callback;

import com.taldafen.read.ui.group.GroupActivity;

/**
 * A failed kind order request shows its error on the screen.
 */
public abstract class ChangeOrderFailureCallback implements Callback {
    public final GroupActivity activity;

    public ChangeOrderFailureCallback(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
        GroupActivity.showError(activity, message);
    }
}
