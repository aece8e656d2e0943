package com.zalvotia.wd.ui.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvotia.wd.R;
import com.zalvotia.wd.TestShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashLoginActivityTest {

    private static boolean isFocus(View dot) {
        Drawable background = dot.getBackground();
        return shadowOf(background).getCreatedFromResId() == R.drawable.point_bg_focus;
    }

    @Test
    public void launchShowsLoginButtonOverGuideAfterTwoSeconds() throws Exception {
        Activity activity = TestShop.launch();
        assertTrue(activity instanceof SplashLoginActivity);
        assertTrue(activity.findViewById(R.id.start_logo).isShown());
        assertTrue(!activity.findViewById(R.id.login).isShown());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!activity.findViewById(R.id.start_logo).isShown());
        assertTrue(activity.findViewById(R.id.login).isShown());
        LinearLayout dots = activity.findViewById(R.id.llDotParent);
        assertEquals(3, dots.getChildCount());
        assertTrue(isFocus(dots.getChildAt(0)));
        assertTrue(!isFocus(dots.getChildAt(1)) && !isFocus(dots.getChildAt(2)));
    }
}
