/*
 * Build switches for logging, service choice and push debugging, plus the base address that the
 * shop endpoints in Constant.Url are built from.
 */
package com.zalvotia.wd.commom;

public final class Switcher {
    /** HTTP请求日志输出开关 */
    public static final boolean printHttpLog = true;
    /** 日志输出开关 */
    public static final boolean printLog = true;
    /** 正式版本的服务地址 */
    public static final boolean isReleaseService = true;
    /** 开发版本 */
    public static final boolean isDevelop = true;
    /**
     * Not final, so Constant.Url concatenates whatever value this holds when that class is first
     * loaded; later assignments do not reach those already-built addresses.
     */
    public static String smallshop_base_url = "https://smallshop.example";
    /** JPush调试模式，会打印出JPush的日志 */
    public static final boolean jPushDebugMode = true;

}
