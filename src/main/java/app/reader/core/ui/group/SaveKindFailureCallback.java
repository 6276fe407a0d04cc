package app.reader.core.ui.group;

import app.net.Callback;

import com.taldafen.read.ui.group.GroupActivity;

/**
 * A failed kind save request shows its error on the screen.
 */
public abstract class SaveKindFailureCallback implements Callback {
    public final GroupActivity activity;

    public SaveKindFailureCallback(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
        GroupActivity.showError(activity, message);
    }
}
