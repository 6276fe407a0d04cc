/*
 * Acts on the server's answer to a kind change when run. A true result reloads the kinds screen
 * through GroupActivity.reload, and a false one shows the server's own message under an error
 * title.
 */
package app.reader.core.ui.group;

import app.common.base.util.AppUtils;

import com.taldafen.read.ui.group.GroupActivity;
import com.taldafen.read.vo.JsonResponse;

/**
 * A done kind change reloads the list; a refusal shows the server's message.
 */
public class KindsResponseRunnable implements Runnable {
    public final GroupActivity activity;
    public final JsonResponse response;

    public KindsResponseRunnable(GroupActivity activity, JsonResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        // getResult returns a Boolean that is unboxed here, so an answer without a result throws a
        // NullPointerException instead of choosing a branch.
        if (response.getResult()) {
            GroupActivity.reload(activity);
        } else {
            AppUtils.showMessage(activity, "错误", response.getMsg());
        }
    }
}
