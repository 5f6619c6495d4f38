/*
 * Click handler for one channel row: it asks the activity whether the channel is blocked or
 * unavailable and submits the order with the channel code only when neither check holds.
 */
package com.garnorio.ccpay.app.user;

import android.view.View;

import com.garnorio.ccpay.bean.PayChannel;

public class ChannelClickListener implements View.OnClickListener {

    private final MyOrderForRechargeCCActivity activity;
    private final PayChannel channel;

    public ChannelClickListener(MyOrderForRechargeCCActivity activity, PayChannel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void onClick(View v) {
        // A true result from either check drops the click silently here, so any message to the
        // user has to come from the activity's own check.
        if (activity.isPayChannelBlocked(channel) || activity.isChannelUnavailable(channel)) {
            return;
        }
        activity.submitOrder(channel.code);
    }
}
