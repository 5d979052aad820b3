/*
 * Debug and error logging under the STGame tag. printExceptionInfo logs the exception together
 * with its stack trace.
 */
package com.mobile.game.commonlib.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "STGame";

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void printExceptionInfo(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
