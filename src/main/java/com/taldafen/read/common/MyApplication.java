/*
 * Sets up process-wide state at startup: static handles to the application and its context, a
 * shared list of live activities, a crash handler, and a repeating ping task.
 */
package com.taldafen.read.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.net.Pinger;
import app.errorreport.ErrorReporter;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
    public static Context appContext;
    public static MyApplication instance;
    //Activity创建时会加入这个列表
    public List<Activity> activities = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        // Set before super.onCreate, so the static handle can be used for the rest of startup.
        instance = this;
        super.onCreate();
        // 获取全局Context
        appContext = getApplicationContext();
        ErrorReporter.installCrashHandler();
        //每30秒执行一次定时任务
        Pinger.timer.schedule(new Pinger.PingTask(),30000,30000);
    }



}
