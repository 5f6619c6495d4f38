/*
 * Holds the order detail reply: parse copies privilege flags, amounts and the channel list out of
 * the JSON, and two helpers derive welfare coin availability from the balance fields.
 */
package com.garnorio.ccpay.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailInfo {
    public String partnerTransactionNo;
    public String money;
    public boolean couponEnabled;
    /**
     * Raw JSON text of the coupon array, handed as a string extra to CouponSelectActivity.
     */
    public String coupons;
    public boolean discountEnabled;
    /** 85 即 8.5 折 */
    public int discountRate;
    public double discountAmount;
    public double welfareCoinBalance;
    public double welfareCoinLocked;
    public List<PayChannel> channels = new ArrayList<>();

    public void parse(JSONObject data) {
        // money keeps its previous value when the reply has none.
        money = data.optString("money", money);
        couponEnabled = data.optBoolean("couponEnabled");
        // An absent array becomes the text "null" through String.valueOf.
        coupons = String.valueOf(data.optJSONArray("coupons"));
        discountEnabled = data.optBoolean("discountEnabled");
        discountRate = data.optInt("discountRate");
        discountAmount = data.optDouble("discountAmount", 0);
        welfareCoinBalance = data.optDouble("welfareCoinBalance", 0);
        welfareCoinLocked = data.optDouble("welfareCoinLocked", 0);
        JSONArray list = data.optJSONArray("channels");
        // Channels are appended, so parsing twice duplicates the list; a missing array leaves it
        // unchanged.
        for (int i = 0; list != null && i < list.length(); i++) {
            channels.add(new PayChannel(list.optJSONObject(i)));
        }
    }

    public boolean isWelfareCoinEnabled() {
        // Based on the total balance, so the feature counts as enabled even when all of it is
        // locked.
        return welfareCoinBalance > 0;
    }

    /** 可用福利币：余额减去锁定 */
    public double getUsableWelfareCoin() {
        // Example: a balance of 20.00 with 5.00 locked leaves 15.00 usable.
        return welfareCoinBalance - welfareCoinLocked;
    }
}
