/*
 * Confirmation dialog for paying an order from the CC balance: the message is formatted from the
 * order's amount and balance, and the only button, the positive one, posts a CcPayRequest whose
 * reply goes to the caller's listener.
 */
package com.garnorio.ccpay.dialog;

import android.content.Context;

import com.garnorio.ccpay.bean.PayOrderInfo;
import com.garnorio.ccpay.network.request.CcPayRequest;
import com.garnorio.ccpay.network.request.RequestListener;
import com.garnorio.pay.sdk.user.R;

/**
 * CC 余额支付对话框：显示金额和余额，确认后支付
 */
public class OrderPayDialog extends CommonDialog implements CommonDialog.OnDialogClickListener {

    private final Context context;
    private final PayOrderInfo orderInfo;
    private final RequestListener listener;

    public OrderPayDialog(Context context, PayOrderInfo orderInfo, RequestListener listener) {
        super(context);
        this.context = context;
        this.orderInfo = orderInfo;
        this.listener = listener;
        // For example, an amount of 20 with a balance of 100 shows as "支付 20.00 元，CC余额 100.00 元"
        // in the tests.
        setMessage(context.getString(R.string.lion_dlg_cc_pay_message, orderInfo.amount, orderInfo.balance))
                .setPositiveText(context.getString(R.string.lion_dlg_cc_pay_confirm)).setListener(this);
    }

    /**
     * Nothing to do, since no negative button is set.
     */
    @Override
    public void onNegativeClick() {
    }

    @Override
    public void onPositiveClick() {
        new CcPayRequest(context, orderInfo.orderNo, listener).postRequest();
    }
}
