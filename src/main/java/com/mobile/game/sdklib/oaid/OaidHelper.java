/*
 * Picks a loader for reading the device OAID from the version that SDKSupportHelper reports, keeps
 * that loader in a static field, and caches the last OAID it delivers. loadJniLibs must run before
 * callFromReflect. Without it, the static loader is null and a request is only logged. The loader
 * hands its result to a wrapping callback, which stores it in CURRENT_OAID before passing it on,
 * so getOAID returns "unknown" until a result has arrived.
 */
package com.mobile.game.sdklib.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.mobile.game.sdklib.utils.SDKSupportHelper;

/**
 * 根据 SDKSupportHelper 支持的版本选择获取oaid的实现。
 */
public class OaidHelper {

    /**
     * The loader that loadJniLibs chose. It is null until a supported version is seen, and a later
     * call that reaches the default branch leaves any earlier value in place.
     */
    private static IOaidInitListener listener;
    private OaidHelper () {}

    /**
     * Holds whatever the loader last delivered, including null or an empty string. getOAID maps
     * both of those back to "unknown".
     */
    private static String CURRENT_OAID = "unknown";
    public interface OaidListener {
        void onOaidResult(String oaid);
    }


    /**
     * 加载对应版本的oaid库
     */
    public static void loadJniLibs(Context context) {
        OaidVersion oaidVersion = SDKSupportHelper.supportOaidVersion();
        switch (oaidVersion) {
            case V_113:
                listener = new OaidInit113Version();
                SDKLogPrinter.print("OaidHelper---------------use oaid version: " + oaidVersion);
                break;
            case V_125:
                listener = new OaidInit125Version();
                SDKLogPrinter.print("OaidHelper---------------use oaid version: " + oaidVersion);
                break;
            case V_210:
                listener = new OaidInit210Version();
                SDKLogPrinter.print("OaidHelper---------------use oaid version: " + oaidVersion);
                break;
            default:
                SDKLogPrinter.print("OaidHelper--------------- ", new IllegalArgumentException("oaid sdk not implementation or version not support"));
                break;
        }
        // When the version is not supported and no loader was set earlier, native loading is
        // skipped and later requests stop at the null check in callFromReflect.
        if (listener != null) {
            listener.loadJniLibs(context);
        }
    }

    /**
     * 开始获取OAID
     * 这里是其实是通过反射的方法获取OAID，所以不需要一定要使用OaidListener获取oaid，
     * 也可以这么使用：
     * String oaid = OaidHelper.getOAID();
     */
    public static void callFromReflect (Context context, OaidListener l) {
        if (listener == null) {
            SDKLogPrinter.print("OaidHelper---------------listener is null");
            return;
        }
        // The wrapper stores the value before calling l, so getOAID sees the result even when the
        // caller passed a null listener.
        listener.callFromReflect(context, oaid -> {
            OaidHelper.CURRENT_OAID = oaid;
            if (l != null) {
                l.onOaidResult(oaid);
            }
        });
    }

    /**
     * 获取OAID
     */
    public static String getOAID() {
        if (TextUtils.isEmpty(CURRENT_OAID)) {
            return "unknown";
        }
        return CURRENT_OAID;
    }

}
