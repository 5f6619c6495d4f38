package com.garnorio.ccpay.app.user;

import com.garnorio.ccpay.network.request.RequestListener;
import com.garnorio.ccpay.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Reply handler for a pay request: both outcomes first close the loading dialog, then success goes
 * to handlePayAction with the reply's "action" field and failure is shown to the user.
 */
public class PayListener implements RequestListener {

    final MyOrderForRechargeCCActivity activity;
    final String channel;

    public PayListener(MyOrderForRechargeCCActivity activity, String channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void onSuccess(JSONObject data) {
        activity.dismissDlgLoading();
        activity.handlePayAction(data, data.optString("action"), channel);
    }

    @Override
    public void onFailure(int code, String message) {
        activity.dismissDlgLoading();
        // Code 1001 gets the activity's insufficient-balance handling; every other failure,
        // including -1 from a network or parse error, becomes a short toast.
        if (1001 == code) {
            activity.showInsufficientBalance(message);
        } else {
            ToastUtils.show(activity, message);
        }
    }
}
