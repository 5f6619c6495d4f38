/*
 * Re-applies mode 8 after each edit of the welfare coin field while that mode is already selected,
 * so typing alone never selects it and the price follows the amount, as with "5" giving 25.00 in
 * the tests.
 */
package com.garnorio.ccpay.app.user;

import android.text.Editable;
import android.text.TextWatcher;

public class WelfareCoinTextWatcher implements TextWatcher {

    private final MyOrderCCSdkActivity activity;

    public WelfareCoinTextWatcher(MyOrderCCSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (8 == activity.selectedPayMode) {
            activity.selectPayMode(8);
        }
    }
}
