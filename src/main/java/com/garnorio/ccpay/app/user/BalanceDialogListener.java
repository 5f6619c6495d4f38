/*
 * Handles the two buttons of the balance dialog: either button first closes the activity's message
 * dialog, and the positive one then opens the configured recharge URL in an external viewer.
 */
package com.garnorio.ccpay.app.user;

import android.content.Intent;
import android.net.Uri;

import com.garnorio.ccpay.dialog.CommonDialog;
import com.garnorio.ccpay.utils.manager.ConfigManager;

public class BalanceDialogListener implements CommonDialog.OnDialogClickListener {

    private final MyOrderCCSdkActivity activity;

    public BalanceDialogListener(MyOrderCCSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissMessageDialog();
    }

    @Override
    public void onPositiveClick() {
        activity.dismissMessageDialog();
        // The URL comes from the loaded properties, so ConfigManager.update must have run before
        // this click.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(ConfigManager.getInstance().getRechargeUrl())));
    }
}
