/*
 * Click handler for the coupon area: it either opens CouponSelectActivity for a result or toggles
 * the current coupon through selectPayMode.
 */
package com.garnorio.ccpay.app.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

public class CouponClickListener implements View.OnClickListener {

    private final MyOrderCCSdkActivity activity;
    private final boolean showSelector;

    public CouponClickListener(MyOrderCCSdkActivity activity, boolean showSelector) {
        this.activity = activity;
        this.showSelector = showSelector;
    }

    @Override
    public void onClick(View v) {
        // The chooser opens whenever showSelector is false or no coupon code is set; otherwise the
        // click toggles, passing 1 when the selector is already selected and 4 when it is not.
        if (!showSelector || TextUtils.isEmpty(activity.couponCode)) {
            Intent intent = new Intent(activity, CouponSelectActivity.class);
            intent.putExtra("coupons", activity.mOrder.coupons);
            // The chooser's answer comes back under request code 1.
            activity.startActivityForResult(intent, 1);
        } else {
            activity.selectPayMode(activity.couponSelector.isSelected() ? 1 : 4);
        }
    }
}
