/*
 * Gson model of the Sina Weibo login result. It is Serializable, so Java serialization can write
 * it, for example into an Intent extra. Its toString renders every field as JSON-like text.
 */
package com.zalvotia.wd.entity.thirdlogin;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields changes it for already serialized copies.
 */
public class SinaWeiBoLoginResponseEntity implements Serializable {

    /**
     * Not annotated, so Gson uses the key thirdType and keeps the default 4 when the input lacks
     * it.
     */
    public String thirdType = "4";

    /** userID */
    @SerializedName("userID")
    public String userID;

    /** icon */
    @SerializedName("icon")
    public String icon;

    /** expiresTime */
    @SerializedName("expiresTime")
    public long expiresTime;

    /** resume */
    @SerializedName("resume")
    public String resume;

    /** token */
    @SerializedName("token")
    public String token;

    /** nickname */
    @SerializedName("nickname")
    public String nickname;

    /** secretType */
    @SerializedName("secretType")
    public String secretType;

    /** gender */
    @SerializedName("gender")
    public String gender;

    /** snsregat */
    @SerializedName("snsregat")
    public String snsregat;

    /** shareCount */
    @SerializedName("shareCount")
    public String shareCount;

    /** refresh_token */
    @SerializedName("refresh_token")
    public String refreshToken;

    /** snsUserUrl */
    @SerializedName("snsUserUrl")
    public String snsUserUrl;

    /** secret */
    @SerializedName("secret")
    public String secret;

    /** favouriteCount */
    @SerializedName("favouriteCount")
    public String favouriteCount;

    /** followerCount */
    @SerializedName("followerCount")
    public String followerCount;

    /** expiresIn */
    @SerializedName("expiresIn")
    public String expiresIn;

    @Override
    public String toString() {
        // Built by hand rather than through Gson, so the keys are the Java field names; for
        // example, refresh_token appears as refreshToken.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"userID\":\"").append(userID).append('"');
        sb.append(",\"icon\":\"").append(icon).append('"');
        // expiresTime is the only value written without quotes; a null String field comes out as
        // the word null inside quotes.
        sb.append(",\"expiresTime\":").append(expiresTime);
        sb.append(",\"resume\":\"").append(resume).append('"');
        sb.append(",\"token\":\"").append(token).append('"');
        sb.append(",\"nickname\":\"").append(nickname).append('"');
        sb.append(",\"secretType\":\"").append(secretType).append('"');
        sb.append(",\"gender\":\"").append(gender).append('"');
        sb.append(",\"snsregat\":\"").append(snsregat).append('"');
        sb.append(",\"shareCount\":\"").append(shareCount).append('"');
        sb.append(",\"refreshToken\":\"").append(refreshToken).append('"');
        sb.append(",\"snsUserUrl\":\"").append(snsUserUrl).append('"');
        sb.append(",\"secret\":\"").append(secret).append('"');
        sb.append(",\"favouriteCount\":\"").append(favouriteCount).append('"');
        sb.append(",\"followerCount\":\"").append(followerCount).append('"');
        sb.append(",\"expiresIn\":\"").append(expiresIn).append('"');
        // Only this method closes the object with a brace; the other entities' toString output
        // ends without one.
        sb.append('}');
        return sb.toString();
    }
}
