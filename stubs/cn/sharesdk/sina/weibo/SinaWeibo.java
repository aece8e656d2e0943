// 替身: 代替 ShareSDK (第三方登录服务), 见 README
package cn.sharesdk.sina.weibo;

/**
 * 替身: ShareSDK 的 SinaWeibo 平台名称.
 */
public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
