package app.ui.handlers;

import a.r.u;

import com.taldafen.read.MyActivity$ActionListener$RequestCallback$ResultHandler;
import com.taldafen.read.vo.JsonResponse;

/**
 * Runs a request result on the owning activity: on success it triggers pagerAdapter first, then
 * always shows the message.
 */
public class HintRunnable implements Runnable {
    private final MyActivity$ActionListener$RequestCallback$ResultHandler owner;
    private final JsonResponse response;

    public HintRunnable(MyActivity$ActionListener$RequestCallback$ResultHandler owner, JsonResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.getResult()){
            owner.this$2.this$1.this$0.pagerAdapter.callOnClick();
        }
        // The hint shows for both success and failure.
        u.a(owner.this$2.this$1.this$0, "提示", response.getMsg());
    }
}
