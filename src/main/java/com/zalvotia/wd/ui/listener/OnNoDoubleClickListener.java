/*
 * Passes a click on to onNoDoubleClick only if more than DELAY ms of wall-clock time have passed
 * since the last accepted click.
 */
package com.zalvotia.wd.ui.listener;

import android.view.View;

public abstract class OnNoDoubleClickListener implements View.OnClickListener {

    /**
     * 防止连续点击的毫秒数.
     */
    public static final int DELAY = 1000;

    /**
     * 对点击事件的保护的时间.
     * 记载上次点击事件的时间，在指定的间隔中间不接受下一次点击事件
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Clicks at 0, 800 and 1200 ms: 800 is dropped, and 1200 is accepted because ignored
        // clicks do not move lastClickTime.
        if (currentTime - lastClickTime > DELAY) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    /**
     * 执行抽象的点击事件响应.
     * @param v 被点击的view
     */
    public abstract void onNoDoubleClick(View v);
}
