/*
 * Gson model of the QQ login result; each annotated field takes the key named in its
 * @SerializedName, and thirdType carries a fixed platform code.
 */
package com.zalvotia.wd.entity.thirdlogin;

import com.google.gson.annotations.SerializedName;

public class QQLoginResponseEntity {


    /**
     * Not annotated, so Gson uses the key thirdType; it keeps the default 3 unless the input
     * supplies that key.
     */
    public String thirdType = "3";

    /** 用户ID */
    @SerializedName("userID")
    public String userID;
    /** icon */
    @SerializedName("icon")
    public String icon;
    @SerializedName("pay_token")
    public String payToken;
    /**
     * expiresTime is read as a long, while expiresIn is kept as a String.
     */
    @SerializedName("expiresTime")
    public long expiresTime;
    @SerializedName("pf")
    public String pf;
    @SerializedName("token")
    public String token;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("pfkey")
    public String pfkey;
    @SerializedName("secretType")
    public String secretType;
    @SerializedName("secret")
    public String secret;

    @SerializedName("gender")
    public String gender;

    @SerializedName("expiresIn")
    public String expiresIn;

    @SerializedName("iconQzone")
    public String iconQzone;

    /**
     * openID
     */
    @SerializedName("openid")
    public String openid;

    @SerializedName("unionid")
    public String unionid;
}
