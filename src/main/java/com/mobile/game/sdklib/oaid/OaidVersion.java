package com.mobile.game.sdklib.oaid;

/**
 * 可支持的 oaid sdk 版本
 */
public enum OaidVersion {
    V_113,
    V_125,
    V_210,
    /*没有可用的 oaid sdk*/
    UNSUPPORTED
}
