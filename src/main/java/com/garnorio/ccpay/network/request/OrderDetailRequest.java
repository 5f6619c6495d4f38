/*
 * Posts to "order/detail" with the token, the partner transaction number and the original
 * transaction number, in that order; OrderDetailListener parses the reply.
 */
package com.garnorio.ccpay.network.request;

import android.content.Context;

public class OrderDetailRequest extends BaseRequest {

    public OrderDetailRequest(Context context, String partnerTransactionNo,
            String originalTransactionNo, RequestListener listener) {
        super(context, "order/detail", listener);
        params.put("partnerTransactionNo", partnerTransactionNo);
        params.put("originalTransactionNo", originalTransactionNo);
    }
}
