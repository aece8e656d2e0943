package com.zalvotia.wd.util;

import android.os.Looper;
import android.widget.Toast;

import com.zalvotia.wd.App;

public class ToastUtil {

    public static void showShort(String string) {
        // Off the main thread the toast is dropped, with only a log line.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.d("HTTP_TAG", "不在主线程,无法显示 Toast ");
            return;
        } else {
            Toast.makeText(App.getContext(), string, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShort(int rId) {
        showShort(ValueUtil.getString(rId));
    }

    //显示在子线程 中的 toast
    public static void showShortInSubThread(String string) {

        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();

        if (!isMainThread) {
            // prepare() throws if this thread already has a Looper. loop() then blocks this thread
            // until its Looper quits.
            Looper.prepare();
        }
        Toast.makeText(App.getContext(), string, Toast.LENGTH_SHORT).show();
        if (!isMainThread) {
            Looper.loop();
        }
    }

}
