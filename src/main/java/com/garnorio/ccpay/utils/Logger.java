/*
 * Debug logging helper that builds one line from a tag and varargs.
 */
package com.garnorio.ccpay.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class Logger {

    /** 第一个参数为 tag，其余为内容 */
    public static void log(Object... args) {
        Log.d(String.valueOf(args[0]), TextUtils.join(" ", Arrays.asList(args).subList(1, args.length)));
    }
}
