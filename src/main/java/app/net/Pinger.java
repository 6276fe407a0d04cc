/*
 * PingTask sends one GET carrying the device id and ignores the answer, whether it succeeds or
 * fails. The timer is a daemon, so it does not keep the process alive, and the task runs only when
 * it is scheduled on that timer.
 */
package app.net;

import app.common.base.util.AppUtils;

import com.alibaba.fastjson.TypeReference;
import com.taldafen.read.vo.JsonResponse;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Tells the server every 30 seconds that this device runs the app.
 */
public class Pinger {
    public static Timer timer = new Timer(true);

    public static class PingTask extends TimerTask {
        @Override
        public void run() {
            HttpUtil.get("https://reader.example/app/pub/ping?devId=" + AppUtils.getDeviceId(), new Callback() {
                @Override
                public void onSuccess(Object result) {
                }

                @Override
                public void onError(String message) {
                }
            }, new TypeReference<JsonResponse<Object>>() {
            });
        }
    }
}
