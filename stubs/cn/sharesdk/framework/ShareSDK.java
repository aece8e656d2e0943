// 替身: 代替 ShareSDK (第三方登录服务), 见 README
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * 替身: 第三方登录服务 ShareSDK 的入口, 这里不连任何服务, 只按名称给出同一个 Platform.
 */
public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
