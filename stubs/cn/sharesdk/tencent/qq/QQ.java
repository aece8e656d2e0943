// 替身: 代替 ShareSDK (第三方登录服务), 见 README
package cn.sharesdk.tencent.qq;

/**
 * 替身: ShareSDK 的 QQ 平台名称.
 */
public class QQ {

    public static final String NAME = "QQ";
}
