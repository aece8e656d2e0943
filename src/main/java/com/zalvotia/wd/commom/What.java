/*
 * Integer codes used as message what values and as selector flags: device scan states, search
 * fragment indexes and load phases, third-party login platforms, and a cache size.
 */
package com.zalvotia.wd.commom;

/** message what flag */
public final class What {

    /** 单一值 一般用于判断什么的 */
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static Object onCancel;
    /** 无效标记，用于判断各种情况的 */
    public static final int ACTIVITY_GONE = -1;
    /** mqtt 接收消息推送 */
    public static final int mqttReceivedMessage = 1000;
    /** 扫描设备 */
    public final static class SCAN_DEVICE {
        /**
         * Scan states 101 to 103 lie above ZERO, ONE and the -1 flag, so they can share a handler
         * with those values without clashing.
         */
        public static final int SCANNING = 101;
        public static final int STOP_SCAN = 102;
        public static final int FOUND_DEVICE = 103;
    }

    /** 搜索 */
    public final static class SEARCH {
        /**
         * Fragment codes run from 0 to 5, while REFRESH, LOAD and ERROR sit at 100, 200 and 400,
         * so a load-phase code can never equal a fragment code.
         */
        public static final int Fragment0 = 0;
        public static final int FragmentCloudMenu = 1;
        public static final int FragmentDIY = 2;
        public static final int FragmentCollection = 3;
        public static final int Fragment4 = 4;
        public static final int Fragment5 = 5;

        public static final int REFRESH = 100;
        public static final int LOAD = 200;

        public static final int ERROR = 400;
    }

    /** 第三方登录 */
    public final static class THIRD_LOGIN {
        /**
         * Platform codes are 1, 4 and 7, and onError at -1 and onCancel at 999 lie outside that
         * set, so a result code is never read as a platform.
         */
        public static final int SinaWeiBo = 1;
        public static final int WeiXin = 4;
        public static final int QQ = 7;
        public static final int onError = -1;
        public static final int onCancel = 999;
    }

    /** 缓存的数据 用于对应位置换算数据 */
    public static final int CACHE_SIZE = 17;

}
