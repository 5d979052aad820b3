// Stand-in for Baidu's ad-action SDK (com.baidu.mobads.action), which no registry serves: it keeps
// and logs (tag "BaiduAction") what it is given; actions are only logged after init.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class BaiduAction {
    private static final String TAG = "BaiduAction";
    private static boolean printLog;
    private static long userActionSetId;
    private static int privacyStatus;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void enableClip(boolean enable) {
        Log.i(TAG, "enableClip " + enable);
    }

    public static void init(Context context, long actionSetId, String secretKey) {
        userActionSetId = actionSetId;
        Log.i(TAG, "init " + actionSetId + " printLog " + printLog);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.i(TAG, "setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
        Log.i(TAG, "setPrivacyStatus " + status);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject params) {
        if (userActionSetId == 0) {
            Log.w(TAG, "not initialised, dropped " + action);
            return;
        }
        Log.i(TAG, "logAction " + action + (params == null ? "" : " " + params) + " privacy " + privacyStatus);
    }
}
