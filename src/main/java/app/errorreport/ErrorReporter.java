/*
 * Reports errors to a server and, once installed, turns any uncaught exception into such a report
 * before ending the process. The crash handler turns the stack trace into text and passes it to
 * reportError along with a Runnable. reportError adds device, config and speech-recognition
 * details, posts them, and runs that Runnable after success, after a network error, or when
 * building the report throws. Meanwhile the crash thread waits on the shared lock for at most ten
 * seconds and then exits.
 */
package app.errorreport;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.util.Log;

import app.common.base.util.AppUtils;

import app.net.Callback;
import app.net.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import com.taldafen.read.common.MyApplication;
import com.taldafen.read.vo.JsonResponse;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

public class ErrorReporter {
    /**
     * Monitor shared by the crash handler's wait and the report callback's notifyAll. It is public
     * and static, so any other code that synchronizes on it competes for the same monitor.
     */
    public static Object lock = new Object();

    /**
     * 安装全局崩溃处理器
     */
    public static void installCrashHandler() {
        //Thread类的setDefaultUncaughtExceptionHandler方法是对整个应用程序而言，
        //也就是说一个应用程序中所有没有专门做UncaughtException处理的线程发生异常时都会进入此方法。
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(final Thread thread, final Throwable ex) {

                // Set once the report is answered, so an answer that comes before the wait ends it.
                final boolean[] reported = {false};
                try {

                    // printStackTrace also writes any cause chain, so the report text holds the
                    // full trace.
                    StringWriter sb = new StringWriter();
                    PrintWriter pw = new PrintWriter(sb);
                    ex.printStackTrace(pw);

                    reportError(sb.toString(), new Runnable() {

                        @Override
                        public void run() {
                            synchronized (lock) {
                                reported[0] = true;
                                lock.notifyAll();
                            }
                        }
                    });

                } catch (Exception e) {

                    // If this block throws before the report is sent, nothing sets reported, so
                    // the wait below runs its full ten seconds before exit.
                    e.printStackTrace();

                }

                synchronized (lock) {
                    try {
                        if (!reported[0]) {
                            // 10 * 1000 ms is ten seconds. A notify, the timeout or an interrupt
                            // all lead on to the exit.
                            lock.wait(10 * 1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }


                // Status 0 ends the process whether or not the report got through. The default
                // handler that was in place before is never called.
                System.exit(0);
            }
            });
    }

/**
 * Builds and posts one error report. A null msg returns at once without running callback.
 * Otherwise callback is run from onSuccess, from onError or from the catch below, so a caller
 * waiting on it is released on every path.
 */
static public void reportError(String msg, final Runnable callback){
        if(msg==null){
            return;
        }


        String errLoc=null;
        try {
            StackTraceElement[] traces = Thread.currentThread().getStackTrace();

            // Frame 3 of the current thread's stack is recorded as class:method. Unless the stack
            // has more than four frames, errLoc stays null.
            if (traces.length > 4) {
                errLoc = traces[3].getClassName() + ":" + traces[3].getMethodName();
            }

            // Joined like a query string, for example manufacturer=X&devModel=Y&os=13.
            String deviceInfo ="manufacturer=" + Build.MANUFACTURER + "&" +
                     // 手机制造商
                    "devModel=" + Build.MODEL + "&" +
                    // 手机型号
                    "os=" + Build.VERSION.RELEASE
                    // android系统版本号
                    ;

            HashMap<String,Object> configData=new HashMap<String, Object>();
            configData.put("configNote",  AppUtils.getCurrentNote());
            // Sent as a JSON object with the single key configNote.
            String configDataStr= JSON.toJSONString(configData);

            String service = Settings.Secure.getString(MyApplication.appContext.getContentResolver(), "voice_recognition_service");
            // If the setting is absent, the concatenation yields the text null plus a newline. So
            // tts always starts with one line for the selected service, and each installed
            // RecognitionService then adds one package/class line.
            String tts= (service == null ? null : ComponentName.unflattenFromString(service))+"\n";

            PackageManager pm = MyApplication.appContext.getPackageManager();
            List<ResolveInfo> mInfo = pm.queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE), PackageManager.MATCH_ALL);

            if (mInfo != null && mInfo.size() != 0) {
                for (ResolveInfo info : mInfo) {
                    tts+= info.serviceInfo.packageName + "/" + info.serviceInfo.name+"\n";
                }

            }





            HashMap<String,Object> params=new HashMap<String, Object>();
            params.put("devId", AppUtils.getDeviceId());
            params.put("errLoc",errLoc);
            params.put("errMsg",msg);
            params.put("deviceInfo",deviceInfo);
            params.put("configData",configDataStr);
            params.put("tts",tts);



            // onSuccess and onError both run callback, so the crash handler stops waiting whether
            // or not the server accepted the report.
            HttpUtil.post("https://reader.example/app/pub/reportError",params, new Callback() {
                @Override
                public void onSuccess(Object res) {
                    JsonResponse<Object> data = (JsonResponse<Object>) res;
//                                        只要网络返回没问题就认为成功
                    if (callback != null) {
                        callback.run();
                    }
                }

                @Override
                public void onError(String message) {
                    Log.e("ErrorReportUtil", "onFailure:" + message);
                    if (callback != null) {
                        callback.run();
                    }

                }
            },new TypeReference<JsonResponse<Object>>(){});

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.run();
            }
        }
    }
}
