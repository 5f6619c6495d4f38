/*
 * Toggles the discount: a click passes mode 1 to selectPayMode when the discount selector is
 * already selected and mode 2 when it is not.
 */
package com.garnorio.ccpay.app.user;

import android.view.View;

public class DiscountClickListener implements View.OnClickListener {

    private final MyOrderCCSdkActivity activity;

    public DiscountClickListener(MyOrderCCSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectPayMode(activity.discountSelector.isSelected() ? 1 : 2);
    }
}
