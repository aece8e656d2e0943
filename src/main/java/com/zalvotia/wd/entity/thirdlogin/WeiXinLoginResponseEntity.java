/*
 * Gson model of the WeChat login result whose parse2RequestEntity copies openid, unionid,
 * nickname, icon and a fixed accesskey into a ThirdLoginRequestEntity.
 */
package com.zalvotia.wd.entity.thirdlogin;

import com.google.gson.annotations.SerializedName;

public class WeiXinLoginResponseEntity {

    /** ACCESSKEY */
    public String accesskey = "WXShopAppAccessKey";

    /** openId */
    @SerializedName("openid")
    public String openId;

    /** 微信返回的用户的昵称 */
    @SerializedName("nickname")
    public String nickName;

    /** 下载头像的URL地址 */
    @SerializedName("icon")
    public String headimgurl;

    /** 微信途中可获取的unionid */
    @SerializedName("unionid")
    public String unionId;

    /**
     * The argument order must match the constructor's openId, unionId, nickName, headimgurl,
     * accesskey; swapping two of these strings would still compile.
     */
    public ThirdLoginRequestEntity parse2RequestEntity() {
        return new ThirdLoginRequestEntity(openId, unionId, nickName, headimgurl, accesskey);
    }

}
