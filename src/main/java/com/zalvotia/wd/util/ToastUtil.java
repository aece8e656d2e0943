/*
 * Shows short toasts with the application context: showShort works only on the main thread and
 * just logs elsewhere, while showShortInSubThread first posts to the main looper.
 */
package com.zalvotia.wd.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalvotia.wd.App;

public class ToastUtil {

    public static void showShort(String string) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.d("HTTP_TAG", "不在主线程,无法显示 Toast ");
            return;
        } else {
            Toast.makeText(App.getContext(), string, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShort(int rId) {
        // ValueUtil resolves the resource id to text, which then passes the same main-thread
        // check.
        showShort(ValueUtil.getString(rId));
    }

    //显示在子线程 中的 toast
    public static void showShortInSubThread(final String string) {

        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();

        if (!isMainThread) {
            // 交给主线程显示, 子线程不用准备 Looper, 也不被它挡住
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showShort(string);
                }
            });
            return;
        }
        // On the main thread the toast is shown at once.
        Toast.makeText(App.getContext(), string, Toast.LENGTH_SHORT).show();
    }

}
