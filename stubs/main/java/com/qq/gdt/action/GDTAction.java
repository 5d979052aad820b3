// Stand-in for Tencent's GDT action SDK (com.qq.gdt.action), which no registry serves: it keeps and
// logs (tag "GDTAction") what it is given; the device id comes from the privacy controller.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction";
    private static PrivateController controller;
    private static String userActionSetId;

    public static void setPrivateController(PrivateController privateController) {
        controller = privateController;
    }

    public static void init(Context context, String actionSetId, String secretKey) {
        userActionSetId = actionSetId;
        String device = controller == null ? null : controller.getDevImei();
        Log.i(TAG, "init " + actionSetId + " device " + device);
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject params) {
        if (userActionSetId == null) {
            Log.w(TAG, "not initialised, dropped " + action);
            return;
        }
        Log.i(TAG, "logAction " + action + (params == null ? "" : " " + params));
    }

    public static void setUserUniqueId(String userId) {
        Log.i(TAG, "setUserUniqueId " + userId);
    }
}
