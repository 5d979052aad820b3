// Stand-in for OpenInstall (com.fm.openinstall), which no registry serves: it keeps the app key and
// logs (tag "OpenInstall") what it is given. A host install has no install parameters, so
// getInstall answers an empty channel and no data.
package com.fm.openinstall;

import android.content.Context;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    private static final String TAG = "OpenInstall";
    private static String appKey;

    public static void init(Context context, String key, Configuration configuration) {
        appKey = key;
        Log.i(TAG, "init " + key + " adEnabled " + configuration.adEnabled);
    }

    /**
     * This gives a fixed text, while OpenInstall answers its SDK version.
     */
    public static String getVersion() {
        return "stand-in";
    }

    public static void reportRegister() {
        log("reportRegister");
    }

    public static void reportEffectPoint(String pointId, long pointValue) {
        log("reportEffectPoint " + pointId + " " + pointValue);
    }

    public static void getInstall(AppInstallAdapter adapter) {
        log("getInstall");
        adapter.onInstall(new AppData("", null));
    }

    private static void log(String event) {
        if (appKey == null) {
            Log.w(TAG, "not initialised, dropped " + event);
            return;
        }
        Log.i(TAG, event);
    }
}
