/*
 * Posts the SdkOrderInfo fields to "sdk/order" in a fixed order after the token; each value passes
 * through String.valueOf, so a null field is sent as "null".
 */
package com.garnorio.ccpay.network.request;

import android.content.Context;

import com.garnorio.ccsdk.SdkOrderInfo;

/**
 * 生成 SDK 订单，返回 orderNo
 */
public class SdkOrderRequest extends BaseRequest {

    public SdkOrderRequest(Context context, SdkOrderInfo info, RequestListener listener) {
        super(context, "sdk/order", listener);
        params.put("productId", info.productId);
        params.put("orderAmount", info.orderAmount);
        params.put("transactionNo", info.transactionNo);
        params.put("productTitle", info.productTitle);
        params.put("ext", info.ext);
    }
}
