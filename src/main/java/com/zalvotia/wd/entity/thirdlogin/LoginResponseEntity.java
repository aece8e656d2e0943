/*
 * Gson model of the login reply: to the inherited success and msg it adds a nested data object
 * holding the user id and token.
 */
package com.zalvotia.wd.entity.thirdlogin;

import com.zalvotia.wd.entity.BaseResponseEntity;
import com.google.gson.annotations.SerializedName;

public class LoginResponseEntity extends BaseResponseEntity {

    /** {@link DataEntity} */
    @SerializedName("data")
    public DataEntity data;


    /**
     * Declared static, so it can be created on its own without an enclosing LoginResponseEntity
     * instance.
     */
    public static class DataEntity {

        /** 用户ID */
        @SerializedName("userId")
        public String userId;

        /** token */
        @SerializedName("token")
        public String token;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"userId\":\"").append(userId).append('"');
            sb.append(",\"token\":").append(token);
            return sb.toString();
        }
    }
}
