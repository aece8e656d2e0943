// 替身: 代替支付宝 SDK (付款), 见 README
package com.alipay.sdk.util;

/**
 * 替身: 支付宝 SDK 的 H5 支付结果.
 */
public class H5PayResultModel {

    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
