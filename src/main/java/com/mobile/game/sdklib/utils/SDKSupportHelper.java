/*
 * Works out which optional libraries are packed into the app by looking up classes by name without
 * initialising them, so callers can choose an OAID integration or an OkHttp path. Any failure to
 * load a class counts as the library being absent.
 */
package com.mobile.game.sdklib.utils;

import android.content.Context;

import com.mobile.game.sdklib.oaid.OaidVersion;

/**
 * 根据打进包里的库判断支持的功能
 */
public class SDKSupportHelper {

    /**
     * 2.x 的 MdidSdkHelper 有 InitCert；1.0.25 的接口在 com.bun.miitmdid.interfaces；1.0.13 的在 com.bun.supplier
     */
    public static OaidVersion supportOaidVersion() {
        Class<?> helper = findClass("com.bun.miitmdid.core.MdidSdkHelper");
        if (helper != null) {
            try {
                // getMethod throws when InitCert with this signature is missing, which falls
                // through to the older-package checks. Its return value is not needed.
                helper.getMethod("InitCert", Context.class, String.class);
                return OaidVersion.V_210;
            } catch (NoSuchMethodException ignored) {
            }
            if (findClass("com.bun.miitmdid.interfaces.IIdentifierListener") != null) {
                return OaidVersion.V_125;
            }
            if (findClass("com.bun.supplier.IIdentifierListener") != null) {
                return OaidVersion.V_113;
            }
        }
        // Without MdidSdkHelper, the older listener packages are never checked.
        return OaidVersion.UNSUPPORTED;
    }

    public static boolean isOkHttpEnable() {
        return findClass("okhttp3.OkHttpClient") != null;
    }

    private static Class<?> findClass(String name) {
        try {
            // Passing false keeps static initialisers from running. Catching Throwable also covers
            // linkage errors such as NoClassDefFoundError.
            return Class.forName(name, false, SDKSupportHelper.class.getClassLoader());
        } catch (Throwable e) {
            return null;
        }
    }
}
