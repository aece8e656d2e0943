/*
 * Answers app-level questions through the application Context: it returns the package name and
 * reports whether the package named by ALI_PAY_PACKAGE is installed.
 */
package com.zalvotia.wd.util;

import android.content.pm.PackageManager;

import com.zalvotia.wd.App;

/**
 * 应用信息
 */
public class AppUtil {

    /** 支付宝客户端包名 */
    private static final String ALI_PAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static String getPackageName() {
        return App.getContext().getPackageName();
    }

    /** 是否安装了支付宝客户端 */
    public static boolean checkAliPayInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException for a package the PackageManager does
            // not know, and that is reported as false.
            App.getContext().getPackageManager().getPackageInfo(ALI_PAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
