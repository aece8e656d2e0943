/*
 * Counts presses that arrive less than 500 ms apart and calls the listener once the count reaches
 * the wanted number, then starts over. The caller runs setOnMultiPressListener on each click. The
 * last press time and the running count stay in the instance between calls, so presses of
 * different views sharing one instance add to the same count.
 */
package com.zalvotia.wd.ui.listener;

import android.os.SystemClock;
import android.view.View;

public class OnMultiClickListener {

    /**
     * 默认连续点击次数.
     */
    private static final int VALID_PRESSED_TIMES = 4;

    /**
     * 连续有效点击最短间隔500毫秒.
     */
    private static final long VALID_PRESSED_INTERVAL_MILLISECOND = 500L;

    /**
     * 上一次按压时刻.
     */
    private long lastPressedMillis;

    /**
     * 当前按压次数.
     */
    private int pressedCount;

    /**
     * 设置连续多次点击监听，次数无效时默认为4次.
     * @param view 设置监听的View
     * @param validPressedTimes 设置按压次数
     * @param listener 监听对象
     */
    public void setOnMultiPressListener(View view, int validPressedTimes, MultiClickListener listener) {
        if (validPressedTimes <= 0) {
            validPressedTimes = VALID_PRESSED_TIMES;
        }
        // A zero time means no run is pending, both at start and after the listener fires, so the
        // count restarts at 1.
        if (lastPressedMillis == 0L) {
            // 第一次按压
            pressedCount = 1;
        } else {
            // 按压间隔超过设置的最短连续间隔时间,次数重新计数
            if (SystemClock.uptimeMillis() - lastPressedMillis < VALID_PRESSED_INTERVAL_MILLISECOND) {
                // 没有超过间隔时间则累加按压次数
                pressedCount++;
            } else {
                pressedCount = 1;
            }

        }
        // 更新最近按压时刻
        lastPressedMillis = SystemClock.uptimeMillis();
        // With 4 wanted, presses at 0, 300, 600 and 900 ms count 1 to 4 and fire here. A gap of
        // 500 ms or more resets the count to 1.
        if (pressedCount >= validPressedTimes) {
            if (listener != null) {
                listener.onMultiPress(view);
            }
            // 重新计数
            lastPressedMillis = 0L;
            pressedCount = 0;
        }

    }

    /**
     * 多次点击事件监听.
     */
    public interface MultiClickListener {
        /** 多次点击事件的处理. */
        void onMultiPress(View view);
    }
}
