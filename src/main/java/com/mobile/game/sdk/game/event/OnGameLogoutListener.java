/*
 * No-argument callback StTestSDKImpl fires, through GameSDK, on logout.
 */
package com.mobile.game.sdk.game.event;

/**
 * 接入SDK的登出监听
 */
public interface OnGameLogoutListener {

    void onGameLogoutResult();
}
