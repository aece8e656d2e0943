/*
 * Holds the fields of a third-party login request and turns them into an ordered form map.
 * WeiXinLoginResponseEntity fills it through the five-argument constructor, which leaves realName
 * unset.
 */
package com.zalvotia.wd.entity.thirdlogin;

import java.util.LinkedHashMap;

public class ThirdLoginRequestEntity {

    /** 真实姓名 */
    public String realName;
    /** accesskey */
    public String accesskey;

    /** nickName */
    public String nickName;

    /** headimgurl */
    public String headimgurl;

    /** unionid */
    public String unionId;

    /** openId */
    public String openId;

    /**
     * Leaves every field null, for callers that assign the public fields one by one.
     */
    public ThirdLoginRequestEntity(){}

    public ThirdLoginRequestEntity(String openId, String unionId, String nickName, String headimgurl, String accesskey) {
        this.nickName = nickName;
        this.headimgurl = headimgurl;
        this.accesskey = accesskey;
        this.unionId = unionId;
        this.openId = openId;
    }

    /**
     * LinkedHashMap keeps insertion order, so entries come out in the order they are put here;
     * null fields stay as entries with null values rather than being dropped.
     */
    public LinkedHashMap<String, String> parse2map() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("realName", nickName);
        map.put("accesskey", accesskey);
        map.put("nickName", nickName);
        map.put("headimgurl", headimgurl);
        /**注意是  unionid*/
        map.put("unionid", unionId);
        map.put("openId", openId);
        return map;
    }

    @Override
    public String toString() {
        // Hand-built JSON-like text with the Java field names as keys; a null field prints as null
        // inside quotes.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"realName\":\"").append(realName).append('"');
        sb.append(",\"accesskey\":\"").append(accesskey).append('"');
        sb.append(",\"nickName\":\"").append(nickName).append('"');
        sb.append(",\"headimgurl\":\"").append(headimgurl).append('"');
        sb.append(",\"unionId\":\"").append(unionId).append('"');
        sb.append(",\"openId\":\"").append(openId).append('"');
        return sb.toString();
    }
}
