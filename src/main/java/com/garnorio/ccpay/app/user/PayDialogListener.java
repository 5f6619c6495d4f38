/*
 * Pay listener fixed to the "ccplaypay" channel whose success finishes the screen with status 200
 * whatever the reply holds; failures keep PayListener's handling.
 */
package com.garnorio.ccpay.app.user;

import org.json.JSONObject;

public class PayDialogListener extends PayListener {

    public PayDialogListener(MyOrderForRechargeCCActivity activity) {
        super(activity, "ccplaypay");
    }

    @Override
    public void onSuccess(JSONObject data) {
        activity.finishWithStatus(200);
    }
}
