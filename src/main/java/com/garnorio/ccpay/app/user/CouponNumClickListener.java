/*
 * Coupon handler fixed to showSelector false, so a click always opens the coupon chooser.
 */
package com.garnorio.ccpay.app.user;

public class CouponNumClickListener extends CouponClickListener {

    public CouponNumClickListener(MyOrderCCSdkActivity activity) {
        super(activity, false);
    }
}
