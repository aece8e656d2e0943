/*
 * Groups app-wide constants in nested holder classes: server endpoint addresses, request codes
 * that pair an activity start with its onActivityResult, and Intent extra keys. MainActivity
 * starts the scanner with QR_CODE_SCANNER, and both web screens read their first address from
 * QR_CODE_RESULT_FROM_CLOUD.
 */
package com.zalvotia.wd.commom;

public interface Constant {

    /** 全局的url */
    public final static class Url {

        /** QQ获取unionId接口 */
        public static final String thirdLoginUnionId = "https://graph.qq.com/oauth2.0/me?unionid=1&access_token=";
        /** 小店登录接口 */
        public static final String SmallShopLogin = Switcher.smallshop_base_url + "/user/AppLogin";
        /** 小店云会员接口 */
        public static final String smallShopHomePager = Switcher.smallshop_base_url + "/SmallShop/Client/userCenter/userCenter.html";
    }

    /** activity 或 fragment 请求码 */
    public final static class ACTIVITY_REQUEST_CODE {
        /**
         * Codes used by one screen must stay distinct, because a returned result is matched to its
         * request only by this number.
         */
        public final static int QR_CODE_SCANNER = 100;
        public final static int QR_CODE_GET_IMAGE = 101 ;
        public final static int Q_R_SAN_OF_CLOUD_FRAGMENT = 202;
        public static final int ENABLE_BT_REQUEST_ID = 302;
        /** 从相册取图片 */
        public static final int GET_IMG_FROM_ALBUM = 1000;
        /** 从照相功能取图片 */
        public static final int GET_IMG_FROM_CAPTURE = 1001;
        /** 从裁剪功能取图片 */
        public static final int GET_IMG_CLIP = 1002;
    }

    /** 关联 具体类 传递最后的数据中 */
    public final static class EXTRA_KEY {
        /** 启动AutoLoginHelper的Map */
        public static final String AUTO_LOGIN_HTTP_REQUEST_MAP = "AUTO_LOGIN_HTTP_REQUEST_MAP";
        /**
         * Carries the address a web screen opens first; MainActivity and QRCodeScanResultActivity
         * read it with getStringExtra only when the launching Intent has extras.
         */
        public final static String QR_CODE_RESULT_FROM_CLOUD = "QR_CODE_RESULT_FROM_CLOUD";
        public final static String WD_LOGIN_COOKIE = "WD_LOGIN_COOKIE";
    }
}
