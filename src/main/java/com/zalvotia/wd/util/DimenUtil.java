/*
 * Converts dp to whole pixels using the screen density; for example, 12dp at density 2.75 gives 33
 * px.
 */
package com.zalvotia.wd.util;

import com.zalvotia.wd.App;

/**
 * 尺寸换算
 */
public class DimenUtil {

    /** dp 转 px */
    public static int dip2px(float dpValue) {
        float density = App.getContext().getResources().getDisplayMetrics().density;
        return Math.round(dpValue * density);
    }
}
