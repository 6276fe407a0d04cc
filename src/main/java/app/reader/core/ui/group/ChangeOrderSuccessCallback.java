package app.reader.core.ui.group;

import com.taldafen.read.ui.group.GroupActivity;
import com.taldafen.read.vo.JsonResponse;

/**
 * The server's answer to a kind order request goes to the screen; a failed request to ChangeOrderFailureCallback.
 */
public class ChangeOrderSuccessCallback extends ChangeOrderFailureCallback {

    public ChangeOrderSuccessCallback(GroupActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(Object result) {
        GroupActivity.handleResponse(activity, (JsonResponse) result);
    }
}
