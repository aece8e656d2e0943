/*
 * Checks both click filters. OnNoDoubleClickListener passes on only one click per DELAY window,
 * and OnMultiClickListener fires after four presses that come close enough together. The tests
 * sleep between calls so the listeners see the gaps.
 */
package com.zalvotia.wd.ui.listener;

import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ClickListenersTest {

    private final View view = new View(RuntimeEnvironment.getApplication());

    @Test
    public void noDoubleClickDropsSecondClickWithinOneSecond() throws Exception {
        final int[] clicks = {0};
        OnNoDoubleClickListener listener = new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                clicks[0]++;
            }
        };
        listener.onClick(view);
        listener.onClick(view);
        assertEquals(1, clicks[0]);
        // Thread.sleep waits on the real clock; the extra 50 ms puts the third click safely
        // outside the DELAY window.
        Thread.sleep(OnNoDoubleClickListener.DELAY + 50);
        listener.onClick(view);
        assertEquals(2, clicks[0]);
    }

    /** 按 times 次, 每次之后等 gapMillis */
    private void press(OnMultiClickListener multi, OnMultiClickListener.MultiClickListener listener, int times, long gapMillis) {
        for (int i = 0; i < times; i++) {
            // Each call records one press on the view with a target of 4 presses and the same
            // listener.
            multi.setOnMultiPressListener(view, 4, listener);
            SystemClock.sleep(gapMillis);
        }
    }

    @Test
    public void multiClickFiresOnFourthQuickPressAndStartsOverAfterLongGap() {
        final int[] fired = {0};
        OnMultiClickListener multi = new OnMultiClickListener();
        OnMultiClickListener.MultiClickListener listener = v -> fired[0]++;

        // Presses 300 ms apart count as one run: three do not fire, and the fourth does.
        press(multi, listener, 3, 300);
        assertEquals(0, fired[0]);
        press(multi, listener, 1, 300);
        assertEquals(1, fired[0]);

        // 第三次后隔 600 毫秒, 重新计数: 再按三次还不够, 第四次才触发
        press(multi, listener, 2, 300);
        // As used here, a 600 ms gap breaks a run while 300 ms does not, so the cutoff lies
        // between the two.
        press(multi, listener, 1, 600);
        press(multi, listener, 3, 300);
        assertEquals(1, fired[0]);
        press(multi, listener, 1, 300);
        assertEquals(2, fired[0]);
    }
}
