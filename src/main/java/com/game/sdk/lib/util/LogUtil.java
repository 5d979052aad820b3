/*
 * Debug logging under the GameSDK tag or a caller's tag, with null printed as "null".
 */
package com.game.sdk.lib.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "GameSDK";

    public static void print(String msg) {
        print(TAG, msg);
    }

    public static void print(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
