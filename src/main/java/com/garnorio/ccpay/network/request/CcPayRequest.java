/*
 * Posts to "pay/cc" to pay the given order from the CC balance, sending the token and then the
 * order number.
 */
package com.garnorio.ccpay.network.request;

import android.content.Context;

public class CcPayRequest extends BaseRequest {

    public CcPayRequest(Context context, String orderNo, RequestListener listener) {
        super(context, "pay/cc", listener);
        params.put("orderNo", orderNo);
    }
}
