/*
 * Gson base for server replies; both fields carry @Expose, so they are kept even when Gson is set
 * to skip fields without that mark.
 */
package com.zalvotia.wd.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponseEntity {

    @SerializedName("success")
    @Expose
    public String success;

    /** 信息 */
    @SerializedName("msg")
    @Expose
    public String msg;

}
