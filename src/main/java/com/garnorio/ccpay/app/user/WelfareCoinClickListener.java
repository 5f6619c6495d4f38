/*
 * Toggles the welfare coin mode: in mode 8 a click returns to mode 1, otherwise it selects mode 8
 * and moves focus to welfareCoinInput so an amount can be typed.
 */
package com.garnorio.ccpay.app.user;

import android.view.View;

public class WelfareCoinClickListener implements View.OnClickListener {

    private final MyOrderCCSdkActivity activity;

    public WelfareCoinClickListener(MyOrderCCSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (8 == activity.selectedPayMode) {
            activity.selectPayMode(1);
        } else {
            activity.selectPayMode(8);
            activity.welfareCoinInput.requestFocus();
        }
    }
}
