/*
 * Reads string resources through the application Context, so no Activity is needed.
 */
package com.zalvotia.wd.util;

import com.zalvotia.wd.App;

/**
 * 资源取值
 */
public class ValueUtil {

    public static String getString(int resId) {
        return App.getContext().getString(resId);
    }
}
