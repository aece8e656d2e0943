// 替身: 代替 ShareSDK (第三方登录服务), 见 README
package cn.sharesdk.wechat.moments;

/**
 * 替身: ShareSDK 的 WechatMoments 平台名称.
 */
public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
