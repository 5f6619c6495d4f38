/*
 * Base activity for the order payment screen. onCreate copies the launch extras into fields and a
 * new OrderDetailInfo, sets the layout and hands off to the subclass's loadData; when the detail
 * request succeeds, OrderDetailListener parses the reply into mOrder and calls initViews and then
 * initData. Each enabled channel becomes a row whose click passes isPayChannelBlocked and
 * isChannelUnavailable before submitOrder. requestPay then sends the selected privilege through
 * PayRequest, and PayListener feeds the reply to handlePayAction.
 */
package com.garnorio.ccpay.app.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnorio.ccpay.bean.OrderDetailInfo;
import com.garnorio.ccpay.bean.PayChannel;
import com.garnorio.ccpay.network.request.PayRequest;
import com.garnorio.ccpay.utils.ViewInflater;
import com.garnorio.pay.sdk.user.R;

import org.json.JSONObject;

/** 订单支付界面基类：订单信息、支付渠道和支付流程 */
public abstract class MyOrderForRechargeCCActivity extends Activity {

    protected Context mContext;
    protected OrderDetailInfo mOrder;
    protected View mPrivilegeHeader;
    protected TextView mPayLabel;
    protected TextView mPayPrice;
    protected TextView mChannelNotice;
    protected ViewGroup mChannelLayout;
    /** 剩余应付金额 */
    protected double mRemainingPrice;
    protected String mProductId;
    protected String mOrderAmount;
    protected String mTransactionNo;
    protected String mProductName;
    protected String mExt;

    /**
     * At most one loading dialog at a time; null when none is showing.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        mProductId = intent.getStringExtra("productId");
        mOrderAmount = intent.getStringExtra("orderAmount");
        mTransactionNo = intent.getStringExtra("transactionNo");
        mProductName = intent.getStringExtra("productName");
        mExt = intent.getStringExtra("ext");
        // mOrder starts with only the transaction number and amount from the intent; its other
        // fields stay at their defaults until parse runs.
        mOrder = new OrderDetailInfo();
        mOrder.partnerTransactionNo = mTransactionNo;
        mOrder.money = mOrderAmount;
        setContentView(R.layout.lion_activity_user_order_info);
        // loadData runs after setContentView, so the views exist but initViews has not looked them
        // up yet.
        loadData(this);
    }

    protected abstract void loadData(Context context);

    /**
     * Must run before initData, which dereferences mPrivilegeHeader and mChannelLayout.
     */
    protected void initViews() {
        mPrivilegeHeader = findViewById(R.id.lion_activity_order_info_header_title);
        mPayLabel = findViewById(R.id.lion_activity_user_order_info_pay_label);
        mPayPrice = findViewById(R.id.lion_activity_user_order_info_pay_price);
        mChannelNotice = findViewById(R.id.lion_activity_user_order_info_channel_notice);
        mChannelLayout = findViewById(R.id.lion_activity_user_order_info_channel_layout);
    }

    /** 每个可用渠道一行，tag 为渠道标识 */
    protected void initData() {
        mPrivilegeHeader.setVisibility(isCouponFeatureEnabled() ? View.VISIBLE : View.GONE);
        // Rows are appended without clearing mChannelLayout, so each call adds another set.
        for (PayChannel channel : mOrder.channels) {
            if (!isChannelEnabled(channel)) {
                continue;
            }
            View item = ViewInflater.inflate(mContext, R.layout.lion_activity_user_order_info_channel_item);
            // The channel code as tag is how a row is found again with findViewWithTag.
            item.setTag(channel.code);
            ((TextView) item.findViewById(R.id.lion_activity_user_order_info_channel_item_name))
                    .setText(channel.name);
            item.setOnClickListener(new ChannelClickListener(this, channel));
            mChannelLayout.addView(item);
        }
    }

    /** 是否显示基类自己的优惠头部 */
    protected abstract boolean isCouponFeatureEnabled();

    /**
     * Channels failing this get no row in initData; the default reads only the server flag.
     */
    protected boolean isChannelEnabled(PayChannel channel) {
        return channel.enabled;
    }

    /** @return true 渠道被拦截 */
    protected boolean isPayChannelBlocked(PayChannel channel) {
        return false;
    }

    /** @return true 不可用 */
    protected boolean isChannelUnavailable(PayChannel channel) {
        return !isChannelEnabled(channel);
    }

    protected abstract void submitOrder(String channel);

    /** SDK 订单生成后，带上选中的优惠支付 */
    void requestPay(String orderNo, String channel) {
        // The welfare coin input is sent only when that privilege is selected, otherwise an empty
        // string goes instead; the channel travels with PayListener so the reply is handled for
        // the same channel.
        new PayRequest(mContext, orderNo, channel, getCouponCode(), isDiscountSelected(),
                isWelfareCoinSelected() ? getWelfareCoinInput() : "",
                new PayListener(this, channel)).postRequest();
    }

    /**
     * url 打开收银台，paid 已全额抵扣
     * @return true 已处理
     */
    protected boolean handlePayAction(JSONObject data, String action, String channel) {
        if ("url".equals(action)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("url"))));
        } else if ("paid".equals(action)) {
            finishWithStatus(200);
        } else {
            // Any other action is reported as unhandled so an overriding subclass can take it.
            return false;
        }
        return true;
    }

    protected abstract void showInsufficientBalance(String message);

    protected abstract String getCouponCode();

    protected abstract boolean isDiscountSelected();

    protected abstract boolean isWelfareCoinSelected();

    protected abstract String getWelfareCoinInput();

    protected abstract boolean isDiscountConflict(String channel);

    protected abstract String getDiscountConflictMessage();

    protected abstract void onBackAction();

    public abstract void finishWithStatus(int status);

    /**
     * Dismissing first keeps a single loading dialog on screen.
     */
    protected void showDlgLoading(String message) {
        dismissDlgLoading();
        loadingDialog = ProgressDialog.show(mContext, null, message);
    }

    /**
     * Clearing the field makes repeated calls harmless.
     */
    void dismissDlgLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Back goes to onBackAction instead of finishing directly, so the subclass chooses the result
     * status.
     */
    @Override
    public void onBackPressed() {
        onBackAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Dismissing the loading dialog here keeps it from outliving the destroyed activity's window.
     */
    protected void release() {
        dismissDlgLoading();
        mChannelLayout = null;
    }
}
