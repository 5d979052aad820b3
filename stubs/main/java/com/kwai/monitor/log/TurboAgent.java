// Stand-in for Kuaishou Turbo's event agent (com.kwai.monitor.log), which no registry serves: it
// keeps the config and logs (tag "TurboAgent") each event; the OAID comes from the config's proxy.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";
    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        String oaid = turboConfig.oaidProxy == null ? null : turboConfig.oaidProxy.getOAID();
        Log.i(TAG, "init " + turboConfig.appId + " " + turboConfig.appChannel + " " + turboConfig.appName + " oaid " + oaid);
    }

    public static void onRegister() {
        log("onRegister");
    }

    public static void onGameCreateRole(String roleName) {
        log("onGameCreateRole " + roleName);
    }

    public static void onOrderSubmit(double amount) {
        log("onOrderSubmit " + amount);
    }

    public static void onPay(double amount) {
        log("onPay " + amount);
    }

    public static void reportGameServer(ServerType serverType) {
        log("reportGameServer " + serverType);
    }

    public static void onPageResume(Activity activity) {
        log("onPageResume " + activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        log("onPagePause " + activity.getClass().getName());
    }

    private static void log(String event) {
        if (config == null) {
            Log.w(TAG, "not initialised, dropped " + event);
            return;
        }
        Log.i(TAG, event);
    }
}
