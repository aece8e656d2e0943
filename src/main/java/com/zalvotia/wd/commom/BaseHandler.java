/*
 * Base for handlers bound to the main looper that keep only a weak reference to their Activity.
 * handleMessage drops any message once that Activity has been collected or is finishing, and
 * otherwise forwards the message and its what code to the subclass's two-argument handleMessage.
 */
package com.zalvotia.wd.commom;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler, 弱引用持有 Activity, Activity 结束后不再处理消息
 */
public abstract class BaseHandler extends Handler {

    private final WeakReference<Activity> mActivityWeakReference;

    public BaseHandler(Activity activity) {
        super(Looper.getMainLooper());
        mActivityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = mActivityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        handleMessage(msg, msg.what);
    }

    public abstract void handleMessage(Message msg, int what);
}
