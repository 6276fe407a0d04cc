package app.reader.core.ui.group;

import app.net.Callback;

import com.taldafen.read.ui.group.GroupActivity;

/**
 * A failed kind delete request shows its error on the screen.
 */
public abstract class DeleteKindFailureCallback implements Callback {
    public final GroupActivity activity;

    public DeleteKindFailureCallback(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
        GroupActivity.showError(activity, message);
    }
}
