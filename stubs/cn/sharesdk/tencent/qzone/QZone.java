// 替身: 代替 ShareSDK (第三方登录服务), 见 README
package cn.sharesdk.tencent.qzone;

/**
 * 替身: ShareSDK 的 QZone 平台名称.
 */
public class QZone {

    public static final String NAME = "QZone";
}
