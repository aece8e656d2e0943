/*
 * Exercises ImageViewPager inside a bare activity. setUp records every page-change report in
 * pages, and show sets the local image list before adding the pager to the content view, then
 * idles the main looper. The tests check one-based page reports and page clicks, the looping
 * adapter's size and start position, timed auto-scroll and its stop once detached. settle pumps
 * time and computeScroll so a page animation finishes before the next auto-scroll step is
 * measured.
 */
package com.zalvotia.wd.ui.widget;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvotia.wd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageViewPagerTest {

    /**
     * Three launcher images; the looping adapter sizes asserted below are 10000 times the list
     * length.
     */
    private static final List<Integer> IMAGES = Arrays.asList(R.mipmap.start_one, R.mipmap.start_two, R.mipmap.start_three);

    private Activity activity;
    private ImageViewPager pager;
    private final List<Integer> pages = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new ImageViewPager(activity);
        // pages collects every reported page number, including any report made at start-up.
        pager.setOnPageChangedListener(pages::add);
    }

    /** 像启动页一样: 先设图片再放进页面 */
    private void show() {
        show(IMAGES);
    }

    private void show(List<Integer> images) {
        pager.setBitmapListLocal(images);
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsPageChangesOneBasedAndPageClicks() {
        final List<Integer> clicks = new ArrayList<>();
        pager.setOnPageClickListener(clicks::add);
        show();

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Page reports are one-based, so item 2 is reported as 3.
        assertEquals(Arrays.asList(3), pages);
        pager.getChildAt(0).performClick();
        assertEquals(Arrays.asList(2), clicks);
    }

    @Test
    public void recyclableStartsOnFirstImageInTheMiddle() {
        pager.setRecyclable(true);
        show();
        // 3 images x 10000 = 30000 positions. getCurrentItem still returns image index 0 even
        // though the pager sits mid-range, which is why scrolling left is possible.
        assertEquals(30000, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Arrays.asList(1), pages);
        // 停在 3 张图 x 10000 页的中间, 第一张的左边还能翻
        assertTrue(pager.canScrollHorizontally(-1));
    }

    /** 像屏幕刷新一样让翻页动画走完 */
    private void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // No display frames drive the scroller here, so computeScroll is called by hand after
            // each 300 ms step.
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void autoScrollAdvancesAPagePerDelay() {
        pager.setEnabledAutoScroll(1000);
        show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After one delay the pager moves to page 2. Unlike the looping case, no start-up report
        // of page 1 was made.
        assertEquals(Arrays.asList(2), pages);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList(2, 3), pages);
    }

    @Test
    public void loopingPagerTakesNewAndEmptyImageLists() {
        pager.setRecyclable(true);
        show();
        pager.setBitmapListLocal(IMAGES.subList(0, 2));
        // A new two-image list resizes the loop to 2 x 10000 = 20000 and resets the position to 0;
        // an empty list gives 0 positions.
        assertEquals(20000, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        pager.setBitmapListLocal(new ArrayList<>());
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void loopingTwoImagesFillBothNeighbours() {
        pager.setRecyclable(true);
        show(IMAGES.subList(0, 2));
        // 当前页和左右两页各有一个显示图片的 ImageView
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable());
        }
    }

    @Test
    public void autoScrollStopsOnceThePagerLeavesTheScreen() {
        pager.setEnabledAutoScroll(1000);
        show();
        ((ViewGroup) pager.getParent()).removeView(pager);
        // Three delays pass after the pager is removed from its parent, and no page change may be
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(pages.isEmpty());
    }
}
