/*
 * Order number, amount and CC balance for OrderPayDialog; optDouble without a fallback leaves
 * amount or balance as NaN when the field is absent.
 */
package com.garnorio.ccpay.bean;

import org.json.JSONObject;

public class PayOrderInfo {
    public String orderNo;
    public double amount;
    public double balance;

    public PayOrderInfo(JSONObject json) {
        orderNo = json.optString("orderNo");
        amount = json.optDouble("amount");
        balance = json.optDouble("balance");
    }
}
