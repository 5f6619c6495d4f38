/*
 * Runs a form POST to the configured server and delivers the reply on the main thread. postRequest
 * starts a thread that runs this object once for the network work; the same object is then posted
 * to a main-looper Handler and runs again to call the listener. Subclasses add their fields to
 * params in their constructors, after the token this constructor puts first.
 */
package com.garnorio.ccpay.network.request;

import android.content.Context;
import android.os.Handler;

import com.garnorio.ccpay.utils.manager.ConfigManager;
import com.garnorio.ccpay.utils.manager.UserInfoManager;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * 表单 POST 请求：后台线程访问支付服务器，结果回到主线程
 */
public class BaseRequest implements Runnable {

    /**
     * Insertion order is kept, so token always leads the body and other fields follow in the order
     * subclasses add them.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Handler handler;
    private final String path;
    private final RequestListener listener;
    /**
     * Stays -1 unless the reply carries a code, so network and parse errors report -1.
     */
    private int code = -1;
    private String message;
    private JSONObject data;
    /**
     * Switches run from the network pass to the delivery pass.
     */
    private boolean answered;

    public BaseRequest(Context context, String path, RequestListener listener) {
        this.handler = new Handler(context.getMainLooper());
        this.path = path;
        this.listener = listener;
        params.put("token", UserInfoManager.getInstance().getToken());
    }

    public void postRequest() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        // 第二次运行在主线程，交出结果
        if (answered) {
            // Only code 0 counts as success; data may be null when the reply has no "data" object.
            if (code == 0) {
                listener.onSuccess(data);
            } else {
                listener.onFailure(code, message);
            }
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    ConfigManager.getInstance().getServerUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Keys go in as written and values are URL-encoded as UTF-8; a null value becomes
                // the text "null", and a token "a b" is sent as token=a+b.
                body.append(body.length() > 0 ? "&" : "").append(param.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
            JSONObject json;
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                // The \A delimiter makes next() return the whole stream; an empty body throws and
                // ends as a failure.
                json = new JSONObject(in.useDelimiter("\\A").next());
            }
            message = json.optString("message");
            data = json.optJSONObject("data");
            code = json.optInt("code", -1);
        } catch (Exception e) {
            // An HTTP error status lands here as well, because getInputStream throws for it.
            message = e.toString();
        }
        answered = true;
        // Posting itself back moves the delivery pass onto the main thread behind the Handler
        // built in the constructor.
        handler.post(this);
    }
}
