package com.mobile.game.commonlib.utils;

import android.os.Build;

/**
 * The device's preferred ABI, which Dart asks for ("getAbiTypeStr") to pick the game library.
 */
public class AbiUtil {
    /**
     * Computed once at class load. SUPPORTED_ABIS[0] is the device's most preferred ABI.
     */
    public static String abiStr = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
}
