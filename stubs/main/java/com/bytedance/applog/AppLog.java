// Stand-in for ByteDance AppLog (com.bytedance.applog), which no registry serves: it keeps and logs
// (tag "AppLog") what it is given; the device id is derived from the Context's ANDROID_ID.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class AppLog {
    private static final String TAG = "AppLog";
    private static InitConfig config;
    private static String udid;
    private static String userUniqueId;

    public static void setOaidObserver(IOaidObserver observer) {
        Log.i(TAG, "setOaidObserver " + observer);
    }

    public static void setHeaderInfo(HashMap<String, Object> headerInfo) {
        Log.i(TAG, "setHeaderInfo " + headerInfo);
    }

    /**
     * Empty in this stub, so the choice is not kept; in AppLog it turns encryption and compression
     * of the uploaded event data on or off.
     */
    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        udid = androidId == null ? null : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
        Log.i(TAG, "init " + initConfig);
        if (initConfig.logger != null && initConfig.logEnable) {
            initConfig.logger.log("init " + initConfig, null);
        }
    }

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        init(context, initConfig);
        Log.i(TAG, "page " + activity.getClass().getName());
    }

    public static String getAbSdkVersion() {
        return null;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        Log.i(TAG, "setUserUniqueID " + id);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getName());
    }

    public static String getUdid() {
        return udid;
    }

    public static String getUserID() {
        return userUniqueId;
    }
}
