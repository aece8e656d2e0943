/*
 * Builds the URLs and bodies for the shop endpoints and hands them to HttpUtil, which runs the
 * request off the main thread and reports back through the callback.
 */
package com.zalvotia.wd.util.http;

import com.zalvotia.wd.commom.Constant;
import com.zalvotia.wd.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口
 */
public class HttpService {

    /** 小店登录, 参数以表单提交 */
    public static void smallShopLogin(LinkedHashMap<String, String> map, HttpUtil.ResponseCallBack callBack) {
        // The pairs are URL-encoded and joined with '&' in the LinkedHashMap's insertion order, so
        // entries a then b give a=…&b=… with a first.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(StringUtil.urlEncode(entry.getKey())).append('=')
                    .append(StringUtil.urlEncode(StringUtil.nullIfEmpty(entry.getValue())));
        }
        HttpUtil.post(Constant.Url.SmallShopLogin, form.toString(), callBack);
    }

    /** QQ 获取 unionId */
    public static void thirdLoginUnionId(String token, HttpUtil.ResponseCallBack callBack) {
        // The token is appended to the URL exactly as given, without encoding.
        HttpUtil.get(Constant.Url.thirdLoginUnionId + token, callBack);
    }
}
