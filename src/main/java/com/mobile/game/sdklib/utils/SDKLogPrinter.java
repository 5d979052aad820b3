/*
 * Writes SDK messages to Logcat under one fixed tag: plain messages at debug level, and errors and
 * exceptions at error level with their stack trace.
 */
package com.mobile.game.sdklib.utils;

import android.util.Log;

/**
 * 第三方sdk代理的日志
 */
public class SDKLogPrinter {
    private static final String TAG = "SDKLogPrinter";

    public static void print(String msg) {
        // String.valueOf turns a null message into the text null instead of throwing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void print(String msg, Throwable throwable) {
        Log.e(TAG, String.valueOf(msg), throwable);
    }

    public static void printExceptionInfo(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
