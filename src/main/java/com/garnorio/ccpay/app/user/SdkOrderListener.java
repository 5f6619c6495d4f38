/*
 * Chains the SDK order step into payment: a successful reply passes its orderNo straight to
 * requestPay, leaving the loading dialog up for the pay request, while failures use PayListener's
 * handling.
 */
package com.garnorio.ccpay.app.user;

import org.json.JSONObject;

public class SdkOrderListener extends PayListener {

    public SdkOrderListener(MyOrderForRechargeCCActivity activity, String channel) {
        super(activity, channel);
    }

    @Override
    public void onSuccess(JSONObject data) {
        activity.requestPay(data.optString("orderNo"), channel);
    }
}
