/*
 * Holds the process-wide App instance, set in onCreate, through which static helpers reach the
 * application Context. It also keeps a list of activities that are added with addActivity, removed
 * with removeActivity and all finished by exit, and a nested holder that carries the login cookie
 * between pages.
 */
package com.zalvotia.wd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    private static App instance;

    /** 当前打开的 activity */
    private final List<Activity> activityList = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Valid only after onCreate has run, because instance is null until then.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** 关闭所有打开的 activity */
    public void exit() {
        // The loop runs over a copy, so activities that take themselves out of activityList while
        // finishing cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
    }

    /** 页面间共享的数据 */
    public static class Intent_data {
        /** 登录的 token, 用于设置 cookie */
        public static String cookie;
    }
}
