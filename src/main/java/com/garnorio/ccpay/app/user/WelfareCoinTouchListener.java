/*
 * Touching the welfare coin field while another mode is active clicks welfareCoinLayout, running
 * that view's click handler first.
 */
package com.garnorio.ccpay.app.user;

import android.view.MotionEvent;
import android.view.View;

public class WelfareCoinTouchListener implements View.OnTouchListener {

    private final MyOrderCCSdkActivity activity;

    public WelfareCoinTouchListener(MyOrderCCSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (8 != activity.selectedPayMode) {
            activity.welfareCoinLayout.performClick();
        }
        // Returning false leaves the event to the field, so it still takes focus and places the
        // cursor.
        return false;
    }
}
