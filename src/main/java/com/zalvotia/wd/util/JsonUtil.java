/*
 * Gson-based helpers that turn any parse failure into a logged warning and a null result instead
 * of an exception.
 */
package com.zalvotia.wd.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * JSON 解析
 */
public class JsonUtil {

    /** 解析失败返回 null */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // A new Gson instance is created on each call, so nothing is shared between calls.
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.w("HTTP_TAG", "JSON 解析失败: " + json);
            return null;
        }
    }

    /** 取 JSON 对象第一层的值; 没有该字段或不是 JSON 对象时返回 null */
    public static String getStringValue(String json, String key) {
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonElement value = root.getAsJsonObject().get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            // Primitives come back as their text, so 5 gives "5" and true gives "true"; nested
            // objects and arrays come back as JSON text, such as {"b":1}.
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            LogUtil.w("HTTP_TAG", "JSON 解析失败: " + json);
            return null;
        }
    }
}
