package com.zalvotia.wd.ui.base;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * back 键处理: 先退 fragment 回退栈
 */
public class BackHandlerHelper {

    /**
     * @return true 回退栈有记录并已弹出, false 没有可回退的 fragment
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
