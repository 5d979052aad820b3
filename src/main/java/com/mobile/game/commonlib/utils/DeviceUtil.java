package com.mobile.game.commonlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {
    private static final String SP_NAME = "st_device";
    private static final String SP_UUID = "uuid";

    /**
     * Empty until setOAID is called. A null id is stored as "".
     */
    private static String oaid = "";

    /** Stores the OAID the OAID SDK reported; getDeviceId prefers it. */
    public static void setOAID(String id) {
        oaid = id == null ? "" : id;
    }

    /**
     * The device id: the OAID when one is known, else ANDROID_ID, else a random UUID made once and
     * kept in the app's preferences.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Order is the OAID, then ANDROID_ID, then the stored UUID. Each source is skipped when
        // isValidId rejects it, e.g. "unknown".
        if (isValidId(oaid)) {
            return oaid;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (isValidId(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(SP_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            // Made once and kept until the app's data is cleared. apply writes in the background,
            // but the value is returned at once.
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(SP_UUID, uuid).apply();
        }
        return uuid;
    }

    // An id of only zeros and dashes is what the OAID SDK reports when the user limits tracking
    private static boolean isValidId(String id) {
        return !TextUtils.isEmpty(id) && !"unknown".equals(id) && !id.replace("0", "").replace("-", "").isEmpty();
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Signal level 0-4: of the Wi-Fi connection when on Wi-Fi, else of the mobile network.
     */
    public static int getNetSignalLevel(Context context) {
        // With no connection, getNetType returns NETWORK_NONE, so the code falls through to the
        // mobile reading.
        if (NetUtil.getNetType(context) == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Asking for 5 levels maps the RSSI to 0-4.
            return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
        }
        // getSignalStrength needs API 28. Below that, or when there is no reading, the result is
        // 0, the same as no signal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SignalStrength strength = tm == null ? null : tm.getSignalStrength();
            if (strength != null) {
                return strength.getLevel();
            }
        }
        return 0;
    }
}
