// 替身: 代替 ShareSDK (第三方登录服务), 见 README
package cn.sharesdk.wechat.friends;

/**
 * 替身: ShareSDK 的 Wechat 平台名称.
 */
public class Wechat {

    public static final String NAME = "Wechat";
}
