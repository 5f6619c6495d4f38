/*
 * Process-wide holder of the session token, which BaseRequest puts into every request; the token
 * starts empty, so isLoggedIn is false until setToken gives a non-empty value.
 */
package com.garnorio.ccpay.utils.manager;

import android.text.TextUtils;

/**
 * 用户信息，token 由 SDK 登录设置
 */
public class UserInfoManager {

    private static final UserInfoManager INSTANCE = new UserInfoManager();
    private String token = "";
    private String originalTransactionNo = "";

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }

    public String getOriginalTransactionNo() {
        return originalTransactionNo;
    }
}
