/*
 * One payment channel read from JSON; a missing field becomes an empty string or false, so an
 * entry without "enabled" counts as disabled.
 */
package com.garnorio.ccpay.bean;

import org.json.JSONObject;

public class PayChannel {
    public String code;
    public String name;
    public boolean enabled;
    public boolean supportCoupon;
    public boolean supportWelfareCoin;

    public PayChannel(JSONObject json) {
        code = json.optString("code");
        name = json.optString("name");
        enabled = json.optBoolean("enabled");
        supportCoupon = json.optBoolean("supportCoupon");
        supportWelfareCoin = json.optBoolean("supportWelfareCoin");
    }
}
