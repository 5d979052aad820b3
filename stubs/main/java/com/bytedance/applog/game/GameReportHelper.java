// Stand-in for ByteDance AppLog's game event helper (no registry serves AppLog): logs each event
// (tag "AppLog").
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {
    private static final String TAG = "AppLog";

    public static void onEventCreateGameRole(String roleId) {
        Log.i(TAG, "create_gamerole " + roleId);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(TAG, "register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.i(TAG, "purchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + isSuccess + " " + amount);
    }
}
