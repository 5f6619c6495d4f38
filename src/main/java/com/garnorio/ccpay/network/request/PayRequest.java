/*
 * Posts to "pay" with the order, channel and chosen privileges; discount is sent as "true" or
 * "false", and welfareCoin carries whatever the caller passed, an empty string from requestPay
 * when that privilege is off.
 */
package com.garnorio.ccpay.network.request;

import android.content.Context;

public class PayRequest extends BaseRequest {

    public PayRequest(Context context, String orderNo, String channel, String couponCode,
            boolean discount, String welfareCoin, RequestListener listener) {
        super(context, "pay", listener);
        params.put("orderNo", orderNo);
        params.put("channel", channel);
        params.put("couponCode", couponCode);
        params.put("discount", String.valueOf(discount));
        params.put("welfareCoin", welfareCoin);
    }
}
