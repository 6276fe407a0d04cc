package app.ui.handlers;

import app.common.base.util.AppUtils;

import com.taldafen.read.MyActivity;
import com.taldafen.read.vo.JsonResponse;

/**
 * Runs a request result on the owning activity: on success it logs the user out on screen first, then
 * always shows the message.
 */
public class HintRunnable implements Runnable {
    private final MyActivity owner;
    private final JsonResponse response;

    public HintRunnable(MyActivity owner, JsonResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.getResult()){
            owner.logoutText.callOnClick();
        }
        // The hint shows for both success and failure.
        AppUtils.showMessage(owner, "提示", response.getMsg());
    }
}
