// Stand-in for Reyun tracking (com.reyun.tracking.sdk), which no registry serves: it keeps the init
// parameters and logs (tag "Tracking") each event.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";
    private static boolean debugMode;
    private static InitParameters parameters;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initWithKeyAndChannelId(Application application, InitParameters initParameters) {
        parameters = initParameters;
        Log.i(TAG, "init " + initParameters.appKey + " " + initParameters.channelId + " oaid " + initParameters.oaid + " debug " + debugMode);
    }

    public static void setRegisterWithAccountID(String accountId) {
        log("register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        log("login " + accountId);
    }

    public static void setOrder(String orderNo, String currency, float amount) {
        log("order " + orderNo + " " + currency + " " + amount);
    }

    public static void setPayment(String accountId, String paymentType, String currency, float amount) {
        log("payment " + accountId + " " + paymentType + " " + currency + " " + amount);
    }

    private static void log(String event) {
        if (parameters == null) {
            Log.w(TAG, "not initialised, dropped " + event);
            return;
        }
        Log.i(TAG, event);
    }
}
