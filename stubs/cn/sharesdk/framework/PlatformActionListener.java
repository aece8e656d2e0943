// 替身: 代替 ShareSDK (第三方登录服务), 见 README
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 替身: ShareSDK 平台操作的回调.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> hashMap);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
