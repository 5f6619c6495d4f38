/*
 * Drives an SDK order payment screen where the buyer can pick exactly one of three privilege modes
 * on top of the order price: coupon (4), discount (2) or welfare coin (8), with 1 meaning none.
 * initViews inflates and wires the privilege header, initData fills prices and defaults to
 * discount when it is offered, and every later choice goes through selectPayMode, which updates
 * the radio states, relabels the channel rows and recomputes the amount still to pay. The mode
 * held in selectedPayMode then decides which channels are blocked, which coupon code or welfare
 * coin input the parent class receives, and whether the "ccplaypay" channel may proceed. Paying
 * builds an SdkOrderInfo request, and a "ccplaypay" response opens an OrderPayDialog. Closing
 * returns RESULT_OK with the status, partner transaction number and money as extras.
 */
package com.garnorio.ccpay.app.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garnorio.ccpay.dialog.CommonDialog;
import com.garnorio.ccpay.dialog.OrderPayDialog;
import com.garnorio.ccpay.bean.PayChannel;
import com.garnorio.ccpay.bean.PayOrderInfo;
import com.garnorio.ccpay.network.request.OrderDetailRequest;
import com.garnorio.ccpay.network.request.SdkOrderRequest;
import com.garnorio.ccpay.utils.DensityUtils;
import com.garnorio.ccpay.utils.Logger;
import com.garnorio.ccpay.utils.ToastUtils;
import com.garnorio.ccpay.utils.ViewInflater;
import com.garnorio.ccpay.utils.manager.ConfigManager;
import com.garnorio.ccpay.utils.manager.UserInfoManager;
import com.garnorio.ccpay.utils.span.ColorSpan;
import com.garnorio.ccsdk.SdkOrderInfo;
import com.garnorio.pay.sdk.user.R;

import org.json.JSONObject;

/**
 * SDK 订单支付界面，支持优惠券、折扣和福利币
 */
public class MyOrderCCSdkActivity extends MyOrderForRechargeCCActivity {

    /** 优惠信息容器 */
    private ViewGroup privilegeLayout;
    /** 优惠券头部 */
    private ViewGroup couponHeader;
    /** 优惠券 */
    private ViewGroup couponLayout;
    /** 优惠券状态 */
    TextView couponSelector;
    /** 优惠券文案 */
    private TextView couponNumText;
    /** 优惠券实际价格 */
    private double couponAmount;

    /** 优惠 */
    private ViewGroup discountLayout;
    /** 优惠状态 */
    TextView discountSelector;
    /** 优惠文案 */
    private TextView discountNumText;

    /** 福利币 */
    ViewGroup welfareCoinLayout;
    /** 福利币状态 */
    private TextView welfareCoinSelector;
    /** 福利币余额 */
    private TextView welfareCoinBalance;
    /** 福利币锁定 */
    private TextView welfareCoinLock;
    /** 福利币输入框 */
    EditText welfareCoinInput;

    /** 上次选择的优惠券标识 */
    String previousCouponCode = "";
    /** 优惠券标识 */
    String couponCode = "";

    /** 当前选中的优惠类型 */
    int selectedPayMode = 1;
    /** 上次操作的类型 */
    int previousPayMode = 1;

    /** 余额不足提示弹窗 */
    private CommonDialog messageDialog;

    /** cc支付的对话框 */
    private OrderPayDialog payDialog;

    /**
     * Returns false unconditionally; the coupon, discount and welfare coin choices are built by
     * this class's own privilege header.
     */
    @Override
    protected boolean isCouponFeatureEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        // The parent must set up its views first, because mOrder, mContext and the privilege
        // layout are read right after.
        super.initViews();

        privilegeLayout = findViewById(R.id.lion_activity_user_order_info_privilege_layout);
        // The header is inserted at index 0 so it sits above any child the parent layout already
        // holds.
        couponHeader = (ViewGroup) ViewInflater.inflate(mContext, R.layout.lion_activity_order_info_header_coupon);
        privilegeLayout.addView(couponHeader, 0);

        couponLayout = couponHeader
                .findViewById(R.id.lion_activity_order_info_header_coupon_type_2_coupon_layout);
        couponSelector = couponHeader
                .findViewById(R.id.lion_activity_order_info_header_coupon_type_2_coupon_selector);
        couponNumText = couponHeader
                .findViewById(R.id.lion_activity_order_info_header_coupon_type_2_coupon_num);
        discountLayout = couponHeader
                .findViewById(R.id.lion_activity_order_info_header_coupon_type_2_discount_layout);
        discountSelector = couponHeader
                .findViewById(R.id.lion_activity_order_info_header_coupon_type_2_discount_selector);
        discountNumText = couponHeader
                .findViewById(R.id.lion_activity_order_info_header_coupon_type_2_discount_num);

        welfareCoinLayout = couponHeader
                .findViewById(R.id.lion_activity_order_info_header_coupon_type_2_welfare_coin_layout);
        welfareCoinSelector = couponHeader
                .findViewById(R.id.lion_activity_order_info_header_coupon_type_2__welfare_coin_selector);
        welfareCoinBalance = couponHeader
                .findViewById(R.id.lion_activity_order_info_header_coupon_type_2__welfare_coin_balance);

        // The lock label and the welfare coin input are looked up from privilegeLayout rather than
        // couponHeader, so they may live outside the inflated header.
        welfareCoinLock = privilegeLayout
                .findViewById(R.id.lion_activity_order_info_header_coupon_type_2__welfare_coin_lock);
        welfareCoinInput = privilegeLayout
                .findViewById(R.id.lion_activity_order_info_header_coupon_type_2_welfare_coin_num);

        // The header stays visible only if at least one of the three privileges is offered;
        // otherwise it is hidden and no click listeners are attached.
        if (mOrder.couponEnabled || mOrder.discountEnabled || mOrder.isWelfareCoinEnabled()) {
            showPrivilegeNotice();
        } else {
            couponHeader.setVisibility(View.GONE);
        }
    }

    /**
     * 显示可用优惠信息
     */
    private void showPrivilegeNotice() {
        // Builds the header title, a bit mask of offered privileges and the click handlers for
        // each visible row.
        TextView noticeText = findViewById(R.id.lion_activity_order_info_header_title);
        // 分割线
        View couponDivider = couponHeader
                .findViewById(R.id.lion_activity_order_info_header_coupon_type_2_coupon_layout_line);
        View discountDivider = couponHeader
                .findViewById(R.id.lion_activity_order_info_header_coupon_type_2_discount_layout_line);
        View welfareCoinDivider = couponHeader
                .findViewById(R.id.lion_activity_order_info_header_coupon_type_2_welfare_coin_layout_line);

        // 选择样式
        mPrivilegeHeader.setBackgroundResource(R.drawable.lion_common_white_2_gray_selector);

        // 添加分割线
        View dividers = ViewInflater
                .inflate(mContext, R.layout.lion_activity_order_info_privilege_dividers);
        privilegeLayout.addView(dividers);

        couponHeader.setVisibility(View.VISIBLE);
        // 可用优惠类型的位标记
        int privilegeFlags = 1;
        // 是否显示优惠券单选图标
        boolean showSelector = false;
        // 可用优惠券
        if (mOrder.couponEnabled) {
            privilegeFlags = privilegeFlags | 4;
        }
        // 可用折扣
        if (mOrder.discountEnabled) {
            privilegeFlags = privilegeFlags | 2;
        }
        // 可用福利币
        if (mOrder.isWelfareCoinEnabled()) {
            privilegeFlags = privilegeFlags | 8;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.lion_text_wallet_order_privilege_notice_2));
        // A gray suffix is appended only for the combinations 15 (all), 7 (coupon and discount),
        // 11 (discount and welfare coin) and 13 (coupon and welfare coin); a single privilege (3,
        // 5 or 9) shows the base notice alone.
        if (1 != privilegeFlags) {
            ColorSpan colorSpan = new ColorSpan(getResources()
                    .getColor(R.color.lion_common_text_gray), DensityUtils.dip2px(mContext, 12));
            SpannableString spannableString = null;
            if (15 == privilegeFlags) {
                spannableString = new SpannableString(
                        getString(R.string.lion_text_wallet_order_privilege_notice_7));
            } else if (7 == privilegeFlags) {
                spannableString = new SpannableString(
                        getString(R.string.lion_text_wallet_order_privilege_notice_8));
            } else if (11 == privilegeFlags) {
                spannableString = new SpannableString(
                        getString(R.string.lion_text_wallet_order_privilege_notice_9));
            } else if (13 == privilegeFlags) {
                spannableString = new SpannableString(
                        getString(R.string.lion_text_wallet_order_privilege_notice_10));
            }
            if (spannableString != null) {
                spannableString.setSpan(colorSpan, 0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
            }
        }
        noticeText.setText(builder);

        // Because bit 1 is always set, (flags & 7) > 5 holds only for 7 (coupon and discount), and
        // (flags & 13) > 5 holds for 9 or 13, that is whenever welfare coin is offered. For
        // example flags 9 gives 9 & 7 = 1 and 9 & 13 = 9, so the radio icon is shown.
        if ((privilegeFlags & 7) > 5 || (privilegeFlags & 13) > 5) {
            showSelector = true;
        } else {
            showSelector = false;
        }

        couponSelector.setCompoundDrawablesWithIntrinsicBounds(
                showSelector ? R.drawable.lion_icon_radio_selector : 0, 0, 0, 0);

        // 可用优惠券
        if (mOrder.couponEnabled) {
            couponLayout.setVisibility(View.VISIBLE);
            couponDivider.setVisibility(View.VISIBLE);
            // The coupon count text gets its own listener only when the radio icon is shown, i.e.
            // when there is more than one privilege to choose between.
            couponLayout.setOnClickListener(new CouponClickListener(this, showSelector));
            if (showSelector) {
                couponNumText.setOnClickListener(new CouponNumClickListener(this));
            }
        }

        // 可用折扣
        if (mOrder.discountEnabled) {
            // The rate is divided by 10 for display, so a rate of 85 is passed to the string as
            // 8.5.
            discountNumText.setText(getString(
                    R.string.lion_text_wallet_order_privilege_notice_4_discount, mOrder.discountAmount,
                    mOrder.discountRate / 10.0F));
            discountLayout.setVisibility(View.VISIBLE);
            discountDivider.setVisibility(View.VISIBLE);
            discountLayout.setOnClickListener(new DiscountClickListener(this));
        }

        couponSelector.setCompoundDrawablesWithIntrinsicBounds(
                showSelector ? R.drawable.lion_icon_radio_selector : 0, 0, 0, 0);

        // 福利币
        if (mOrder.isWelfareCoinEnabled()) {
            // Welfare coin needs four hooks: the row click, touches on the input, text changes and
            // an input filter, all of which take this activity.
            welfareCoinLayout.setVisibility(View.VISIBLE);
            welfareCoinDivider.setVisibility(View.VISIBLE);
            welfareCoinLayout.setOnClickListener(new WelfareCoinClickListener(this));
            welfareCoinInput.setOnTouchListener(new WelfareCoinTouchListener(this));
            welfareCoinInput.addTextChangedListener(new WelfareCoinTextWatcher(this));
            welfareCoinInput.setFilters(new InputFilter[] { new WelfareCoinInputFilter(this) });
        }
    }

    @Override
    protected void initData() {
        // Runs after the parent has loaded data, so mOrder.money and the privilege flags are
        // available here.
        super.initData();

        // 显示优惠头部
        mPrivilegeHeader.setVisibility(View.VISIBLE);

        mPayLabel.setText(R.string.lion_text_recharge_must_pay);
        // Starts at the full order money; selectPayMode(2) below replaces it with the discounted
        // amount when discount is offered, making discount the default mode.
        mPayPrice.setText(mOrder.money);
        if (mOrder.discountEnabled) {
            // 选择折扣
            selectPayMode(2);
        }
        if (mOrder.isWelfareCoinEnabled()) {
            // The balance string is run through Html.fromHtml, so the resource text may carry HTML
            // markup around the formatted balance.
            String str = String
                    .format(mContext.getResources().getString(
                                    R.string.lion_text_wallet_order_privilege_notice_11),
                            mOrder.welfareCoinBalance);
            welfareCoinBalance.setText(Html.fromHtml(str));
            // The lock label is shown only for a positive locked amount; zero or less hides it.
            if (mOrder.welfareCoinLocked > 0) {
                welfareCoinLock.setText(String.format(mContext.getResources().getString(
                                R.string.lion_text_welfare_coin_locking), mOrder.welfareCoinLocked));
                welfareCoinLock.setVisibility(View.VISIBLE);
            } else {
                welfareCoinLock.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Asks the server for order details using the partner transaction number and the original
     * transaction number kept by UserInfoManager, with the result handled by OrderDetailListener.
     */
    @Override
    protected void loadData(Context context) {
        // 判断是否登录
        // Without a login, the order details are not requested at all.
        if (!checkLoginState()) return;
        String originalTransactionNo = UserInfoManager.getInstance().getOriginalTransactionNo();
        Logger.log("MyOrderCCSdkActivity", "originalTransactionNo:" + originalTransactionNo);
        // 获取详细信息
        OrderDetailRequest request = new OrderDetailRequest(mContext, mOrder.partnerTransactionNo,
                originalTransactionNo, new OrderDetailListener(this));
        request.postRequest();
    }

    /**
     * 充值卡、游戏点卡支付时不能使用优惠券，选中优惠券时不支持优惠券的渠道不可用
     * @param channel 支付渠道
     * @return true 不可用，false 可用
     */
    @Override
    protected boolean isPayChannelBlocked(PayChannel channel) {
        // Recharge card and game card are refused only when a coupon code is held and the coupon
        // radio is actually selected; a stored code alone does not block them.
        if ("rechargecard".equals(channel.code) && !TextUtils.isEmpty(couponCode)
                && couponSelector.isSelected()) {
            ToastUtils.show(mContext, getString(R.string.lion_toast_pay_and_coupon_not_support));
            return true;
        }
        if ("gamecard".equals(channel.code) && !TextUtils.isEmpty(couponCode)
                && couponSelector.isSelected()) {
            ToastUtils.show(mContext, getString(R.string.lion_toast_pay_and_coupon_not_support));
            return true;
        }
        // In coupon mode any channel that lacks coupon support is refused, with a toast, before
        // the rest of the checks in the caller.
        if (!channel.supportCoupon && selectedPayMode == 4) {
            ToastUtils.show(mContext, getString(R.string.lion_toast_pay_and_coupon_not_support));
            return true;
        }
        return false;
    }

    /**
     * 判断渠道是否允许使用 选中福利币支付时,判断是否支持福利币
     * @param channel 支付渠道
     * @return true 不可用
     */
    @Override
    protected boolean isChannelUnavailable(PayChannel channel) {
        // In welfare coin mode a channel without welfare coin support is refused and its name is
        // put into the toast; otherwise the parent's own rules decide.
        if (!channel.supportWelfareCoin && selectedPayMode == 8) {
            ToastUtils
                    .show(mContext, String.format(getString(R.string.lion_toast_pay_and_welfare_coin_not_support), channel.name));
            return true;
        }
        return super.isChannelUnavailable(channel);
    }

    @Override
    protected void submitOrder(String channel) {
        // Discount cannot be combined with "ccplaypay", so that pairing only shows a toast and no
        // order request is sent.
        if (isDiscountConflict(channel)) {
            ToastUtils.show(mContext, getDiscountConflictMessage());
        } else {
            // 显示加载信息
            showDlgLoading(getString(R.string.lion_dlg_get_order_info));
            // The loading dialog is shown before the request, and its closing is left to the
            // response handling.
            requestOrder(channel);
        }
    }

    @Override
    protected boolean handlePayAction(JSONObject data, String action,
            String channel) {
        // Returns true for every "ccplaypay" response, even when discount mode only shows a toast,
        // so the parent does no further handling; any other channel is delegated to the parent.
        if ("ccplaypay".equals(channel)) {
            if (2 == selectedPayMode) {
                ToastUtils.show(mContext, getString(R.string.lion_toast_user_pay_discount_and_cc));
            } else {
                // The server response is wrapped in a PayOrderInfo and shown in the in-app pay
                // dialog.
                PayOrderInfo payOrderInfo = new PayOrderInfo(data);
                showPayDialog(payOrderInfo);
            }
        } else {
            return super.handlePayAction(data, action, channel);
        }
        return true;
    }

    /**
     * 检测用户是否登录
     * @return 登录状态：true:已登录；false:未登录
     */
    private boolean checkLoginState() {
        // Refreshes the configuration before reading the login state, so the check uses current
        // settings.
        ConfigManager.getInstance().update();
        return UserInfoManager.getInstance().isLoggedIn();
    }

    /**
     * 生成 SDK 订单
     * @param channel 支付渠道
     */
    private void requestOrder(final String channel) {
        // 生成订单信息
        SdkOrderInfo info = new SdkOrderInfo();
        // The order fields come from the parent's product, amount, transaction and ext values; the
        // channel is passed only to the listener that handles the response.
        info.productId = mProductId;
        info.orderAmount = mOrderAmount;
        info.transactionNo = mTransactionNo;
        info.productTitle = mProductName;
        info.ext = mExt;
        SdkOrderRequest request = new SdkOrderRequest(mContext, info,
                new SdkOrderListener(this, channel));
        request.postRequest();
    }


    /*
     *
     * cc充值 支付dialog
     */
    private void showPayDialog(PayOrderInfo orderInfo) {
        // Any previous pay dialog is closed first so only one is ever held in payDialog.
        dismissPayDialog();
        payDialog = new OrderPayDialog(mContext,
                orderInfo, new PayDialogListener(this));
        payDialog.show();
    }

    /**
     * Closes the insufficient-balance dialog if one is open and clears the reference, so repeated
     * calls do nothing.
     */
    final void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    @Override
    protected void showInsufficientBalance(String message) {
        // The old balance dialog is closed before a new one is built, so two never stack; its
        // buttons offer another pay method or a recharge.
        dismissMessageDialog();
        messageDialog = new CommonDialog(mContext)
                .setTitle(getString(R.string.lion_text_money_not_enough))
                .setMessage(message)
                .setNegativeText(getString(R.string.lion_text_pay_other_way))
                .setPositiveText(getString(R.string.lion_text_recharge))
                .setListener(new BalanceDialogListener(this));
        messageDialog.show();
    }

    private void dismissPayDialog() {
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 carries the coupon picker result; other request codes go to the parent,
        // while a cancelled coupon picker is simply ignored.
        if (1 == requestCode) {
            if (RESULT_OK == resultCode) {
                String resultText = data.getStringExtra("coupon_code");
                // Picking the same coupon again changes nothing; a new code keeps the old one in
                // previousCouponCode and applies the returned "order_price", which defaults to 0
                // when missing.
                if (!resultText.equals(couponCode)) {
                    previousCouponCode = couponCode;
                    couponCode = resultText;
                    double orderPrice = data.getDoubleExtra("order_price", 0);
                    applyCouponAmount(orderPrice);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取福利币数值
     * @return 输入的福利币数值，超出可用余额时为 0
     */
    private double getWelfareCoinAmount() {
        // An empty or non-numeric input makes parseDouble throw, so the method returns 0 without
        // touching the field.
        double num = 0;
        try {
            String welfareNum = welfareCoinInput.getText().toString().trim();
            num = Double.parseDouble(welfareNum);
            // Above the usable balance the input is cleared and a toast shows the limit; for
            // example with 50 usable and 80 typed, the field is emptied and 0 is returned.
            if (num > mOrder.getUsableWelfareCoin()) {
                welfareCoinInput.setText("");
                ToastUtils.show(mContext, String.format(mContext.getResources().getString(
                                R.string.lion_toast_welfare_balance), mOrder.getUsableWelfareCoin()));
                num = 0;
            }
        } catch (Exception e) {
        }
        return num;
    }

    /**
     * 修改显示的剩余应付差价和支付按钮文案
     * @param discount 选中后优惠的额度
     * @param mode 当前选中类型
     */
    private void updateRemainingPrice(double discount, int mode) {
        // Subtracts the chosen discount from the order money, e.g. money "30.00" with discount 5
        // shows "25.00元" and stores 25 in mRemainingPrice.
        double remaining = discount;
        try {
            double value = Double.parseDouble(mOrder.money);
            remaining = value - discount;
            mRemainingPrice = remaining;
            String price = String.format("%.2f元", remaining);
            mPayPrice.setText(price);
        } catch (Exception e) {
        }
        // A positive remainder shows the normal channel list notice; a zero or negative one shows
        // a full-coverage notice only for coupon (4) or welfare coin (8), leaving the notice
        // unchanged for other modes.
        if (remaining > 0) {
            mChannelNotice.setText(R.string.lion_text_wallet_order_channel_list);
        } else {
            if (4 == mode) {
                mChannelNotice.setText(R.string.lion_text_recharge_coupon_pay_full);
            } else if (8 == mode) {
                mChannelNotice.setText(R.string.lion_text_recharge_coupon_pay_full_welfare_coin);
            }
        }
    }

    /**
     * Central switch between privilege modes; it must run whenever the choice changes, because the
     * price, channel labels and the values returned by getCouponCode and getWelfareCoinInput all
     * depend on selectedPayMode.
     */
    final void selectPayMode(int type) {
        previousPayMode = selectedPayMode;
        selectedPayMode = type;
        // Exactly one radio ends up selected for modes 2, 4 and 8; mode 1 clears all three.
        couponSelector.setSelected(4 == type);
        discountSelector.setSelected(2 == type);
        welfareCoinSelector.setSelected(8 == type);

        refreshChannelItems(type);

        // Mode 1 or an unknown mode subtracts nothing, so the full order money is shown.
        double discount = 0;
        if (4 == type) {
            discount = couponAmount;
        } else if (2 == type) {
            discount = mOrder.discountAmount;
        } else if (8 == type) {
            discount = getWelfareCoinAmount();
        }
        updateRemainingPrice(discount, type);
    }

    /**
     * 选择某种支付后,根据不同的支付类型,渠道支持情况显示对应文案
     * @param type 当前选中类型
     */
    private void refreshChannelItems(int type) {
        // Nothing is relabelled until the order, its channel list and the channel layout all
        // exist.
        if (mOrder == null || mOrder.channels == null || mChannelLayout == null) {
            return;
        }
        ColorSpan colorSpan = new ColorSpan(getResources()
                .getColor(R.color.lion_common_text_gray),
                        DensityUtils.dip2px(mContext, 12));
        for (int i = 0; i < mChannelLayout.getChildCount(); i++) {
            View item = mChannelLayout.getChildAt(i);
            // Each channel row is tagged with its channel code; untagged rows or rows without a
            // name view are skipped.
            Object tag = item.getTag();
            if (tag == null) {
                continue;
            }
            String channelCodeCur = tag.toString();
            TextView nameText = item
                    .findViewById(R.id.lion_activity_user_order_info_channel_item_name);
            if (nameText == null) {
                continue;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The label is rebuilt from the enabled channel whose code matches the row tag; a row
            // with no enabled match keeps its current text.
            for (PayChannel channel : mOrder.channels) {
                if (!isChannelEnabled(channel)) {
                    continue;
                }
                if (channelCodeCur.contentEquals(channel.code)) {
                    builder.append(channel.name);
                    // In discount mode only "ccplaypay" gets the gray suffix, matching the
                    // discount conflict that blocks it at submit time.
                    if (type == 2) {
                        if ("ccplaypay".contentEquals(channelCodeCur)) {
                            SpannableString spannableString = new SpannableString(
                                    getString(R.string.lion_text_wallet_order_privilege_notice_6));
                            spannableString.setSpan(colorSpan, 0,
                                    spannableString.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.append(spannableString);
                            nameText.setText(builder);
                        } else {
                            nameText.setText(builder);
                        }
                    } else if (type == 4) {
                        // In coupon mode the gray suffix is added only to "ccplaypay" when that
                        // channel does not support coupons; other channels show their plain name.
                        if ("ccplaypay".contentEquals(channelCodeCur)) {
                            if (!channel.supportCoupon) {
                                SpannableString spannableString = new SpannableString(
                                        getString(R.string.lion_text_wallet_order_privilege_notice_12));
                                spannableString.setSpan(colorSpan, 0,
                                        spannableString.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(spannableString);
                                nameText.setText(builder);
                            } else {
                                nameText.setText(builder);
                            }
                        } else {
                            nameText.setText(builder);
                        }
                    } else if (type == 8) {
                        // In welfare coin mode every channel without welfare coin support gets the
                        // gray suffix, not just "ccplaypay".
                        if (!channel.supportWelfareCoin) {
                            if (channel.code.contentEquals(channelCodeCur)) {
                                SpannableString spannableString = new SpannableString(
                                        getString(R.string.lion_text_wallet_order_privilege_notice_13));
                                spannableString
                                        .setSpan(colorSpan, 0,
                                                spannableString.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(spannableString);
                                nameText.setText(builder);
                            } else {
                                nameText.setText(builder);
                            }
                        } else {
                            nameText.setText(builder);
                        }
                    } else {
                        // Mode 1 and any other value show the plain channel name, which clears
                        // suffixes left by an earlier mode.
                        nameText.setText(builder);
                    }
                }
            }
        }
    }

    /**
     * 根据返回的优惠券应付价格对数据进行操作
     * @param amount 优惠券返回的价格
     */
    private void applyCouponAmount(double amount) {
        // The amount is stored before selectPayMode runs, because coupon mode reads couponAmount
        // as its discount.
        try {
            couponAmount = amount;
            // An empty code drops back to mode 1 with the default coupon text; a non-empty one
            // selects coupon mode and shows the amount.
            if (TextUtils.isEmpty(couponCode)) {
                selectPayMode(1);
                couponNumText.setText(R.string.lion_text_wallet_order_privilege_notice_5_coupon);
            } else {
                selectPayMode(4);
                couponNumText.setText(getString(R.string.lion_text_recharge_coupon_pay, amount));
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only while welfare coin is the chosen mode.
     */
    @Override
    protected boolean isWelfareCoinSelected() {
        return 8 == selectedPayMode;
    }

    @Override
    protected String getWelfareCoinInput() {
        // The typed welfare coin value is handed on only in welfare coin mode; any other mode
        // yields an empty string even if the field holds text.
        return isWelfareCoinSelected() ? welfareCoinInput.getText().toString().trim() : "";
    }

    @Override
    protected String getCouponCode() {
        // A stored coupon code is handed on only in coupon mode, so switching to another mode
        // keeps the code without sending it.
        return 4 == selectedPayMode ? couponCode : "";
    }

    @Override
    protected boolean isDiscountSelected() {
        return 2 == selectedPayMode;
    }

    @Override
    protected boolean isDiscountConflict(String channel) {
        // Only the discount mode with the "ccplaypay" channel counts as a conflict.
        return isDiscountSelected() && "ccplaypay".equals(channel);
    }

    @Override
    protected String getDiscountConflictMessage() {
        return getString(R.string.lion_toast_user_pay_discount_and_cc);
    }

    /**
     * Back navigation returns status 203 through finishWithStatus.
     */
    @Override
    protected void onBackAction() {
        // 返回按钮
        finishWithStatus(203);
    }

    /**
     * The result code is always RESULT_OK; the caller must read the "status" extra to tell success
     * from failure.
     */
    @Override
    public void finishWithStatus(int errorStatus) {
        // 返回值
        Intent intent = new Intent();
        intent.putExtra("status", errorStatus);
        intent.putExtra("partnerTransactionNo", mOrder.partnerTransactionNo);
        intent.putExtra("money", mOrder.money);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void release() {
        // The parent releases its part first, then open dialogs are closed and click listeners
        // removed before the view references are dropped.
        super.release();
        // 弹窗
        dismissMessageDialog();
        dismissPayDialog();

        // 优惠券
        if (couponHeader != null) {
            // Listeners are cleared before the references are nulled so the views no longer point
            // back to this activity.
            couponHeader.setOnClickListener(null);
            couponHeader = null;
        }
        privilegeLayout = null;
        couponHeader = null;
        if (couponLayout != null) {
            couponLayout.setOnClickListener(null);
            couponLayout = null;
        }
        couponSelector = null;
        couponNumText = null;
        if (discountLayout != null) {
            discountLayout.setOnClickListener(null);
            discountLayout = null;
        }
        discountSelector = null;
        discountNumText = null;
    }
}
