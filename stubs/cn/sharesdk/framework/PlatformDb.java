// 替身: 代替 ShareSDK (第三方登录服务), 见 README
package cn.sharesdk.framework;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 替身: ShareSDK 平台授权后保存的用户数据.
 */
public class PlatformDb {

    /**
     * Kept only in memory; ShareSDK itself persists it on device.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    void putAll(Map<String, Object> values) {
        fields.putAll(values);
    }

    void clear() {
        fields.clear();
    }

    /** 所有字段的 JSON */
    public String exportData() {
        return new Gson().toJson(fields);
    }

    public String getToken() {
        Object token = fields.get("token");
        return token == null ? "" : token.toString();
    }
}
