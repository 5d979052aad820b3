package com.mobile.game.commonlib.utils;

/**
 * The WeChat appId the game was launched with (the wxAppId extra of STGameActivity).
 */
public class WechatUtil {
    /**
     * Null until it is set, so readers have to handle null.
     */
    public static String appId;
}
