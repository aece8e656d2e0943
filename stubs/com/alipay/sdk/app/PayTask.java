// 替身: 代替支付宝 SDK (付款), 见 README
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * 替身: 支付宝 SDK 的支付任务. 这里不能付款, 每次支付都回答未支付 (6001, 用户取消), 没有返回地址.
 */
public class PayTask {

    /** 支付宝的结果码: 用户中途取消 */
    private static final String RESULT_CANCELED = "6001";

    /** 替身不弹出支付界面, 不用 activity */
    public PayTask(Activity activity) {
    }

    /** H5 支付地址带的订单信息 (地址的查询部分), 没有时为 "" */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        String query = Uri.parse(url).getEncodedQuery();
        return query == null ? "" : query;
    }

    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new H5PayResultModel(RESULT_CANCELED, "");
    }
}
