/*
 * Reply handler for the order detail request: on success it fills mOrder from the reply and builds
 * the screen; on failure it only shows the server message as a toast.
 */
package com.garnorio.ccpay.app.user;

import com.garnorio.ccpay.network.request.RequestListener;
import com.garnorio.ccpay.utils.ToastUtils;

import org.json.JSONObject;

public class OrderDetailListener implements RequestListener {

    private final MyOrderForRechargeCCActivity activity;

    public OrderDetailListener(MyOrderForRechargeCCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data) {
        activity.mOrder.parse(data);
        // initViews must come before initData, which uses the views it looks up.
        activity.initViews();
        activity.initData();
    }

    @Override
    public void onFailure(int code, String message) {
        ToastUtils.show(activity, message);
    }
}
