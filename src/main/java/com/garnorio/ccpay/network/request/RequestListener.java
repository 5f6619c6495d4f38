/*
 * Callbacks for BaseRequest, always invoked on the main thread; onSuccess fires only for code 0.
 */
package com.garnorio.ccpay.network.request;

import org.json.JSONObject;

public interface RequestListener {

    void onSuccess(JSONObject data);

    void onFailure(int code, String message);
}
