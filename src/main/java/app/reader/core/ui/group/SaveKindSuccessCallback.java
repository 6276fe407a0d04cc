package app.reader.core.ui.group;

import com.taldafen.read.ui.group.GroupActivity;
import com.taldafen.read.vo.JsonResponse;

/**
 * The server's answer to a kind save request goes to the screen; a failed request to SaveKindFailureCallback.
 */
public class SaveKindSuccessCallback extends SaveKindFailureCallback {

    public SaveKindSuccessCallback(GroupActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(Object result) {
        GroupActivity.handleResponse(activity, (JsonResponse) result);
    }
}
