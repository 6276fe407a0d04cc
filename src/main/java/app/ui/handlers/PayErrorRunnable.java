/*
 * Shows the response message in an error dialog on the pay screen, without changing any other
 * state.
 */
package app.ui.handlers;

import app.common.base.util.AppUtils;

import com.taldafen.read.PayActivity;
import com.taldafen.read.vo.JsonResponse;

public class PayErrorRunnable implements Runnable {
    private final PayActivity owner;
    private final JsonResponse response;

    public PayErrorRunnable(PayActivity owner, JsonResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        AppUtils.showMessage(owner, "错误", response.getMsg());
    }
}
